package com.dalritix.vbish.ws.models;

/**
 * Reply of the redeemNow call.
 */
public class RedeemNow extends Reply {
}
