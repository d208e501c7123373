package com.mx.norlario.bean;

import java.util.List;

/**
 * Reply holder with a code, a message and a list of entries, each pairing an explain_id with a
 * title; the id is kept as a string, not a number.
 */
public class ExplainTypeBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String explain_id;
        private String title;

        public String getExplain_id() { return explain_id; }
        public String getTitle() { return title; }
    }
}
