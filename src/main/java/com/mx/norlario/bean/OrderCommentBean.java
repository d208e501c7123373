/*
 * Reply holder for a list of orders with their rating, reached through getData().getData(). Each
 * entry holds the order id, an int type with its text, a creation time, start and end addresses,
 * an end name and phone, and a status text.
 */
package com.mx.norlario.bean;

import java.util.List;

public class OrderCommentBean {
    private DataBeanX data;

    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private String order_id;
            private int type;
            private String type_text;
            private String create_time;
            private String start_address;
            private String end_address;
            private String end_name;
            private String end_phone;
            private String status_text;
            /**
             * score is an int, so a score missing from the reply reads as 0, not null.
             */
            private int score;

            public String getOrder_id() { return order_id; }
            public int getType() { return type; }
            public String getType_text() { return type_text; }
            public String getCreate_time() { return create_time; }
            public String getStart_address() { return start_address; }
            public String getEnd_address() { return end_address; }
            public String getEnd_name() { return end_name; }
            public String getEnd_phone() { return end_phone; }
            public String getStatus_text() { return status_text; }
            public int getScore() { return score; }
        }
    }
}
