/*
 * Stand-in for Facebook Audience Network's AdError (the Audience Network SDK is not rebuilt here):
 * why a load failed, as a code and a message.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");
    static final AdError INVALID_PLACEMENT = new AdError(1002, "Invalid placement id");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
