/*
 * Stand-in for Facebook Audience Network's ad error (see InterstitialAd in this folder).
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final String errorMessage;

    /**
     * errorCode is dropped, so this stub has no getErrorCode(), which the SDK's AdError has.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
