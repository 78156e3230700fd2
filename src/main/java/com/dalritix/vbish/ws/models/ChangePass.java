package com.dalritix.vbish.ws.models;

/**
 * Reply of the changePassword call.
 */
public class ChangePass extends Reply {
}
