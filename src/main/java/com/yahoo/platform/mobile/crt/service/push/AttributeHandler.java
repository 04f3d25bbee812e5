package com.yahoo.platform.mobile.crt.service.push;

import java.util.Map;

/**
 * Sends changed device attributes (locale, time zone) to the push service of one subscription
 * type.
 */
public interface AttributeHandler {

    void handleAttributes(Map<String, String> attributes, PushCallback callback);
}
