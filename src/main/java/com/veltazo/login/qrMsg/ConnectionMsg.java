/*
 * Holds connection settings and reports whether a host with a topic (MQTT) or a host with a socket
 * port is present.
 */
package com.veltazo.login.qrMsg;

import android.text.TextUtils;

/**
 * 连接配置信息
 */
public class ConnectionMsg {
    public int t; //type
    public String s; //host
    public String tp; //topic
    /**
     * Boxed so a missing socket port stays null.
     */
    public Integer pt; //socket端口
    public int p; //端口

    public boolean isMqttConfig() {
        return !TextUtils.isEmpty(s) && !TextUtils.isEmpty(tp);
    }

    public boolean isSocketConfig() {
        return !TextUtils.isEmpty(s) && pt != null;
    }
}
