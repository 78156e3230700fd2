package com.dalritix.vbish.ws.models;

/**
 * Reply of the redeemNow call.
 */
public class RedeemNow {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
