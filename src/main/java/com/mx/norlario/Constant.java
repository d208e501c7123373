/*
 * Shared static values: fixed keys and IDs, plus two mutable fields that other classes read and
 * overwrite directly.
 */
package com.mx.norlario;

public class Constant {
    public static final String loginLocalName="logindata.dat";
    public static final String NAVIGATION_KEY="needNavigation";
    public static final String WXAPPID="YOUR_WX_APP_ID";
    public static final int identity=1;//跑腿员身份
    public static long starttime=0;//发送验证码时间

    //手机唯一标示
    public static String AndroidId="";
}
