package com.veltazo.storage.event;

/** Posted on the app bus by CloudManager/CloudProvider; the folder lists react to it. */
public class CloudTokenRefreshEvent {
}
