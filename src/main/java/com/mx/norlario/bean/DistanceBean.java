/*
 * Read-only holder for a list of entries, each with a title and an integer value; nothing in the
 * class sets its fields.
 */
package com.mx.norlario.bean;

import java.util.List;

public class DistanceBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String title;
        private int value;

        public String getTitle() { return title; }
        public int getValue() { return value; }
    }
}
