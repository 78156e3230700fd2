package com.dalritix.vbish.ws.models;

import java.util.List;

/**
 * Reply of the userNotification call.
 */
public class Notification {

    private String status;
    private String message;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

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
