/*
 * Holds just the code and msg of a reply, with no data.
 */
package com.mx.norlario.bean;

public class RegisterDetail {
    private int code;
    private String msg;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
