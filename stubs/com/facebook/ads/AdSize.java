// Stand-in for the Audience Network ad SDK (com.facebook.ads), which isn't served: nothing fills.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
