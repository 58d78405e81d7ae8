// Stand-in for the Audience Network ad SDK (com.facebook.ads), which isn't served: nothing fills.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    private final int height;

    AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
