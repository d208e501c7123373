/*
 * Reply holder whose entries, reached through getData().getData(), each pair a user and a run
 * party with portrait strings, plus a creation time, reward notes and content. Unlike
 * GoodFriendListBean's entries, user_type is a string here and there is no user_type_text.
 */
package com.mx.norlario.bean;

import java.util.List;

public class ProfitListBean {
    private DataBeanX data;

    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private String user_type;
            private String user;
            private String user_portrait;
            private String run;
            private String run_portrait;
            private String create_time;
            private String reward_notes;
            private String content;

            public String getUser_type() { return user_type; }
            public String getUser() { return user; }
            public String getUser_portrait() { return user_portrait; }
            public String getRun() { return run; }
            public String getRun_portrait() { return run_portrait; }
            public String getCreate_time() { return create_time; }
            public String getReward_notes() { return reward_notes; }
            public String getContent() { return content; }
        }
    }
}
