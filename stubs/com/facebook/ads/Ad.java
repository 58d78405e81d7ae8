// Stand-in for the Audience Network ad SDK (com.facebook.ads), which isn't served: nothing fills.
package com.facebook.ads;

/**
 * An ad unit, handed to the listeners.
 */
public interface Ad {
    void destroy();
}
