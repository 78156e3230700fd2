/*
 * Model of the login and registration replies: Gson fills the nested data object by field name, so
 * every field must keep the server's key spelling. All values are Strings, including numbers such
 * as balance and referral_count. data.status is separate from the reply's own status in Reply.
 */
package com.dalritix.vbish.ws.models;

/**
 * Reply of the login and registration calls.
 */
public class User_Data extends Reply {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is optional to Gson: a key missing from the reply leaves its getter returning
     * null.
     */
    public static class DataBean {
        private String user_id;
        private String username;
        private String password;
        private String user_referral;
        private String welcome_balance;
        private String referral_count;
        private String mobile;
        private String imei;
        private String token;
        private String status;
        private String balance;
        private String unique_id;

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getUser_referral() {
            return user_referral;
        }

        public String getWelcome_balance() {
            return welcome_balance;
        }

        public String getReferral_count() {
            return referral_count;
        }

        public String getMobile() {
            return mobile;
        }

        public String getImei() {
            return imei;
        }

        public String getToken() {
            return token;
        }

        public String getStatus() {
            return status;
        }

        public String getBalance() {
            return balance;
        }

        public String getUnique_id() {
            return unique_id;
        }
    }
}
