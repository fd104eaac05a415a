package com.veltazo.login.qrMsg;

/**
 * 确认信息
 */
public class ConfirmMsg {
    public int t; //type
    public String tp;
    /**
     * Primitive, so a version that is never set reads 0, not null.
     */
    public int v; //版本号
}
