/*
 * Reply holder with no code or message field. Its data wraps a list reached through
 * getData().getData(), and each entry holds a title, content and a creation time string.
 */
package com.mx.norlario.bean;

import java.util.List;

public class MsgBean {
    private DataBeanX data;

    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private String title;
            private String content;
            private String create_time;

            public String getTitle() { return title; }
            public String getContent() { return content; }
            public String getCreate_time() { return create_time; }
        }
    }
}
