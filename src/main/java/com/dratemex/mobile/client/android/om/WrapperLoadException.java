package com.dratemex.mobile.client.android.om;

/**
 * An Open Measurement ad session could not be loaded for a break item, e.g. because the ad has no
 * usable verification resource.
 */
public class WrapperLoadException extends RuntimeException {

    public WrapperLoadException(String message) {
        super(message);
    }
}
