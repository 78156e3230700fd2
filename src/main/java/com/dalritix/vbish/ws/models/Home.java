package com.dalritix.vbish.ws.models;

/**
 * Reply of the homeScreen call: the balance after the game's earnings were added.
 */
public class Home {

    private String status;
    private String message;
    private String new_balance;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getNew_balance() {
        return new_balance;
    }
}
