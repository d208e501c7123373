/*
 * Holds a list of entries, each pairing a phone string with an amount string, without code or
 * message.
 */
package com.mx.norlario.bean;

import java.util.List;

public class RollBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String phone;
        private String amount;

        public String getPhone() { return phone; }
        public String getAmount() { return amount; }
    }
}
