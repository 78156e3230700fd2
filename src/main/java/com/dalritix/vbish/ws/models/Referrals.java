/*
 * Gson turns the referralCount reply's data array into one DataBean per referred user, matched by
 * field name; the list is null when the key is absent.
 */
package com.dalritix.vbish.ws.models;

import java.util.List;

/**
 * Reply of the referralCount call: the users who registered with this user's code.
 */
public class Referrals extends Reply {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String mobile;

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
