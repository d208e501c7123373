/*
 * Reply holder with a code, a message and a data object holding a single contact number string.
 */
package com.mx.norlario.bean;

public class SettingBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String contact_number;

        public String getContact_number() { return contact_number; }
    }
}
