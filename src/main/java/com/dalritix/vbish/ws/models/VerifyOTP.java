package com.dalritix.vbish.ws.models;

/**
 * Reply of the verifyOTP call.
 */
public class VerifyOTP {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
