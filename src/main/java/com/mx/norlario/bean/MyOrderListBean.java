/*
 * Reply holder for a list of orders, reached through getData().getData() beside the code and msg.
 * Each entry carries the order id and number, a type both as an int and as display text, several
 * money figures as strings, start and end addresses, and times. The fields match
 * NearOrderListBean's entries plus status_text, end_name and end_phone.
 */
package com.mx.norlario.bean;

import java.util.List;

public class MyOrderListBean {
    private int code;
    private String msg;
    private DataBeanX data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private String order_id;
            private String order_sn;
            /**
             * Kept as an int while type_text holds its text; nothing here maps one to the other or
             * keeps them in step.
             */
            private int type;
            private String type_text;
            private String commodity_type;
            /**
             * amount, profit, run_errands, product_price and product_total are strings, so any sum
             * or comparison needs parsing first, and a blank value must be handled.
             */
            private String amount;
            private String profit;
            private String run_errands;
            private String product_price;
            private String product_total;
            private String start_address;
            private String end_address;
            /**
             * Times stay strings exactly as sent, not parsed dates.
             */
            private String start_time;
            private String create_time;
            private String appointment;
            private String status_text;
            private String end_name;
            private String end_phone;

            public String getOrder_id() { return order_id; }
            public String getOrder_sn() { return order_sn; }
            public int getType() { return type; }
            public String getType_text() { return type_text; }
            public String getCommodity_type() { return commodity_type; }
            public String getAmount() { return amount; }
            public String getProfit() { return profit; }
            public String getRun_errands() { return run_errands; }
            public String getProduct_price() { return product_price; }
            public String getProduct_total() { return product_total; }
            public String getStart_address() { return start_address; }
            public String getEnd_address() { return end_address; }
            public String getStart_time() { return start_time; }
            public String getCreate_time() { return create_time; }
            public String getAppointment() { return appointment; }
            public String getStatus_text() { return status_text; }
            public String getEnd_name() { return end_name; }
            public String getEnd_phone() { return end_phone; }
        }
    }
}
