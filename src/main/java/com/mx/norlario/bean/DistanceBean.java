package com.mx.norlario.bean;

import java.util.List;

public class DistanceBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String title;
        private int value;

        public String getTitle() { return title; }
        public int getValue() { return value; }
    }
}
