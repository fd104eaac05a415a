package com.veltazo.network;

import android.net.Uri;

/**
 * The one place the network code reads its server addresses from. The code keeps the URLs it was written
 * with; when {@link #baseUrlOverride} is set (e.g. "http://127.0.0.1:8080" for a server on this machine), every
 * HTTP(S) URL sent through {@link ApiRequestManager} or opened by {@link com.veltazo.login.OAuthLogin} keeps its
 * path and query but goes to that base instead. {@link #mqttBrokerUrl} is the broker the QR login offers.
 */
public final class ServerConfig {
    /** null: use the URLs as written. */
    public static volatile String baseUrlOverride = null;

    /** Broker the QR login's MQTT client connects to by default (Paho URI form). */
    public static volatile String mqttBrokerUrl = "tcp://mqtt.service.example:1883";

    /** Sign-in (OAuth) server: the web login page and the token endpoint. */
    public static final String LOGIN_BASE_URL = "https://login.service.example";

    private ServerConfig() {
    }

    /** Returns url unchanged unless an override is set and url is an http(s) URL. */
    public static String rewriteUrl(String url) {
        String base = baseUrlOverride;
        if (base == null || url == null || !(url.startsWith("http://") || url.startsWith("https://")))
            return url;
        Uri uri = Uri.parse(url);
        String rest = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null)
            rest += "?" + uri.getEncodedQuery();
        if (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        return base + rest;
    }
}
