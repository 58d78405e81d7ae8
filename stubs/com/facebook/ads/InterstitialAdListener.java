// Stand-in for the Audience Network ad SDK (com.facebook.ads), which isn't served: nothing fills.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
