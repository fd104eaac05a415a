package com.veltazo.login.qrMsg;

/**
 * 登录信息
 */
public class LoginMsg {
    public int t; //type
    /**
     * Unlike t, which defaults to 0, an unset code stays null.
     */
    public String c; //code
    public String tp;
}
