package com.dalritix.vbish.ws.models;

/**
 * Reply of the changePassword call.
 */
public class ChangePass {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
