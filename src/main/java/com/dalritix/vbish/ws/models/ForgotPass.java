/*
 * Gson fills data.password from the forgotPassword reply, so the field names must match the
 * server's JSON keys.
 */
package com.dalritix.vbish.ws.models;

/**
 * Reply of the forgotPassword call.
 */
public class ForgotPass extends Reply {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String password;

        public String getPassword() {
            return password;
        }
    }
}
