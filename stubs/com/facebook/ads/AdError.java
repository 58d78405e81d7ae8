// Stand-in for the Audience Network ad SDK (com.facebook.ads), which isn't served: nothing fills.
package com.facebook.ads;

/**
 * The reason a load failed.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
