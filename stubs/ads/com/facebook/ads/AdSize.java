/*
 * Stand-in for Facebook Audience Network's banner sizes (see AdView in this folder).
 */
package com.facebook.ads;

public enum AdSize {
    /**
     * The SDK also offers BANNER_HEIGHT_90 and RECTANGLE_HEIGHT_250.
     */
    BANNER_HEIGHT_50
}
