package com.syvatix.sdk.utils;

import java.util.UUID;

/**
 * Small helpers of the SDK.
 */
public class Utils {

    /**
     * A new transaction ID for a request: a random UUID, so that replies can be matched to it.
     */
    public static String createTransId() {
        return UUID.randomUUID().toString();
    }
}
