/*
 * Reply holder whose data wraps a second data list, so callers reach the entries through
 * getData().getData(). Each entry pairs a user and a run party, each with a portrait string. It
 * also carries the user type both as an int and as text, plus a creation time string.
 */
package com.mx.norlario.bean;

import java.util.List;

public class GoodFriendListBean {
    private DataBeanX data;

    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private int user_type;
            private String user_type_text;
            private String user;
            private String user_portrait;
            private String run;
            private String run_portrait;
            private String create_time;

            public int getUser_type() { return user_type; }
            public String getUser_type_text() { return user_type_text; }
            public String getUser() { return user; }
            public String getUser_portrait() { return user_portrait; }
            public String getRun() { return run; }
            public String getRun_portrait() { return run_portrait; }
            public String getCreate_time() { return create_time; }
        }
    }
}
