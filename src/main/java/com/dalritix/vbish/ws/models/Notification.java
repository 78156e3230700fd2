/*
 * Gson maps the reply's data array into DataBean items by field name; data is null when the reply
 * omits it, and dates stay unparsed Strings.
 */
package com.dalritix.vbish.ws.models;

import java.util.List;

/**
 * Reply of the userNotification call.
 */
public class Notification extends Reply {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String message;
        private String noti_date;

        public String getMessage() {
            return message;
        }

        public String getNoti_date() {
            return noti_date;
        }
    }
}
