package com.yahoo.platform.mobile.push.net;

/**
 * Its class object is the monitor that serialises the push agent's SSL requests.
 */
final class SSLLock {

    private SSLLock() {
    }
}
