/*
 * Reply holder with a status code, a message and a data object carrying run_id, mobile and token
 * strings; the class itself only exposes them through getters.
 */
package com.mx.norlario.bean;

public class LoginDetail {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String run_id;
        private String mobile;
        private String token;

        public String getRun_id() { return run_id; }
        public String getMobile() { return mobile; }
        public String getToken() { return token; }
    }
}
