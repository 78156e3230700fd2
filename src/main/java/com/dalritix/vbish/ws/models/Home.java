/*
 * Gson fills new_balance by field name, and the balance stays a String.
 */
package com.dalritix.vbish.ws.models;

/**
 * Reply of the homeScreen call: the balance after the game's earnings were added.
 */
public class Home extends Reply {

    private String new_balance;

    public String getNew_balance() {
        return new_balance;
    }
}
