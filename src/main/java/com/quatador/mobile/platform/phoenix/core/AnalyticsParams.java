package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Builds the custom params of the sign-in analytics events.
 */
class AnalyticsParams {

    private AnalyticsParams() {}

    /**
     * A copy of the given params with the error code added.
     */
    static Map<String, Object> buildErrorParams(@Nullable Map<String, Object> params, int errorCode) {
        Map<String, Object> errorParams = AnalyticsLogger.createEventParams(params);
        errorParams.put(AnalyticsLogger.KEY_ERROR_CODE, errorCode);
        return errorParams;
    }
}
