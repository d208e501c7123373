/*
 * Profile record with a code and msg around one data object. The nested DataBean also implements
 * Serializable, because serializing the outer object includes it and would fail otherwise.
 */
package com.mx.norlario.bean;

import java.io.Serializable;

/** run/index; passed between screens in Intents, hence Serializable. */
public class UserDetail implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        /**
         * receipt, distance, is_auth and message are ints, so any of them missing from the reply
         * reads as 0.
         */
        private int receipt;
        private int distance;
        private int is_auth;
        private String active;
        /**
         * order_total and amount_total are strings, so a caller needing numbers must parse them
         * and handle a blank value.
         */
        private String order_total;
        private String amount_total;
        private String portrait;
        private String name;
        /**
         * balance is a double here, while WalletDetail keeps its balances as strings, so comparing
         * the two needs a conversion.
         */
        private double balance;
        private String sex;
        private String birthday;
        private String auth_time;
        private String mobile;
        private int message;
        private String alipay;
        private String invitation_code;

        public int getReceipt() { return receipt; }
        public int getDistance() { return distance; }
        public int getIs_auth() { return is_auth; }
        public String getActive() { return active; }
        public String getOrder_total() { return order_total; }
        public String getAmount_total() { return amount_total; }
        public String getPortrait() { return portrait; }
        public String getName() { return name; }
        public double getBalance() { return balance; }
        public String getSex() { return sex; }
        public String getBirthday() { return birthday; }
        public String getAuth_time() { return auth_time; }
        public String getMobile() { return mobile; }
        public int getMessage() { return message; }
        public String getAlipay() { return alipay; }
        public String getInvitation_code() { return invitation_code; }
    }
}
