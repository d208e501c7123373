package com.mx.norlario.bean;

import java.util.List;

public class RollBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String phone;
        private String amount;

        public String getPhone() { return phone; }
        public String getAmount() { return amount; }
    }
}
