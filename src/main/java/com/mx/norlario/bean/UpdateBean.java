/*
 * Holds one data object with an icon, content text and a url. forced_updates is an int, so callers
 * read it as a number rather than a boolean.
 */
package com.mx.norlario.bean;

public class UpdateBean {
    private DataBean data;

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
