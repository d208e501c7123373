/*
 * Reply holder with a code, a message and a data object holding two strings, signing_to_examine
 * and signing, each returned by its getter unchanged.
 */
package com.mx.norlario.bean;

public class SigningAddressBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String signing_to_examine;
        private String signing;

        public String getSigning_to_examine() { return signing_to_examine; }
        public String getSigning() { return signing; }
    }
}
