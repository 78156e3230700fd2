/*
 * Base of every model: Gson fills these inherited fields too, so every subclass gets status and
 * message.
 */
package com.dalritix.vbish.ws.models;

/**
 * What every reply of the web server carries: status "1" (done) or "0", and a message.
 */
public class Reply {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
