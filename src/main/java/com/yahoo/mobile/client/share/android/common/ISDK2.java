package com.yahoo.mobile.client.share.android.common;

/**
 * An SDK that can be registered behind a replaceable proxy.
 */
public interface ISDK2 {

    /**
     * @return the interface through which the SDK is called; the registry's proxy implements it
     */
    Class<?> a();
}
