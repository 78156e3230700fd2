package com.dalritix.vbish.ws.models;

/**
 * Reply of the verifyOTP call.
 */
public class VerifyOTP extends Reply {
}
