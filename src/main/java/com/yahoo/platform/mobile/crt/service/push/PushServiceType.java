package com.yahoo.platform.mobile.crt.service.push;

/**
 * The kinds of push service a client can ask {@link PushServiceFactory} for.
 */
public enum PushServiceType {
    DEFAULT
}
