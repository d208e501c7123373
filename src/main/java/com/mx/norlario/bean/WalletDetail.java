/*
 * Reply holder whose data pairs a balance string with a list wrapper, so entries are reached
 * through getData().getList().getData(). Each entry has content, amount text, time text and its
 * own balance string, all kept as sent.
 */
package com.mx.norlario.bean;

import java.util.List;

public class WalletDetail {
    private int code;
    private String msg;
    private DataBeanX data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        /**
         * A string here, unlike UserDetail's double balance.
         */
        private String balance;
        private ListBean list;

        public String getBalance() { return balance; }
        public ListBean getList() { return list; }

        public static class ListBean {
            private List<DataBean> data;

            public List<DataBean> getData() { return data; }

            public static class DataBean {
                private String content;
                private String amount_text;
                /**
                 * amount_text and create_time_text are display text, not numbers or dates.
                 */
                private String create_time_text;
                private String balance;

                public String getContent() { return content; }
                public String getAmount_text() { return amount_text; }
                public String getCreate_time_text() { return create_time_text; }
                public String getBalance() { return balance; }
            }
        }
    }
}
