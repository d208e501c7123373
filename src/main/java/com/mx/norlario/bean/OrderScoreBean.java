/*
 * Holds a list of score and number int pairs, with no code or message field around it.
 */
package com.mx.norlario.bean;

import java.util.List;

public class OrderScoreBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int score;
        private int number;

        public int getScore() { return score; }
        public int getNumber() { return number; }
    }
}
