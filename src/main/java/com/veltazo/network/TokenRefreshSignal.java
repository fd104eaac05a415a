package com.veltazo.network;

/**
 * Marker item in the TokenManager queue; at most one waits at a time.
 */
public class TokenRefreshSignal {
    // content doesn't matter
}
