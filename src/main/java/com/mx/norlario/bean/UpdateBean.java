package com.mx.norlario.bean;

public class UpdateBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String icon;
        private String content;
        private int forced_updates;
        private String url;

        public String getIcon() { return icon; }
        public String getContent() { return content; }
        public int getForced_updates() { return forced_updates; }
        public String getUrl() { return url; }
    }
}
