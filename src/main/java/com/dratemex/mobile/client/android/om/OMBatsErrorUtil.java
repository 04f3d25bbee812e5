package com.dratemex.mobile.client.android.om;

/**
 * Codes and reasons of the open measurement errors and warnings sent to BATS. Each is sent as its
 * name: OM_ERROR_CODE and OM_WARN_CODE as the error code, the others as the start of the error
 * text.
 */
public enum OMBatsErrorUtil {
    OM_ERROR_CODE,
    OM_WARN_CODE,
    OM_AD_PLAYBACK_ERROR,
    EXCEPTION,
    STARTED_SESSION,
    DUPLICATE_AD_EVENT_SESSION,
    LATE_CREATION_FOR_ID,
    IGNORED_VAST_VERIFICATION,
    AD_SESSION_WRAPPER_FACTORY_EXCEPTION,
    AD_SESSION_WRAPPER_FACTORY_PRUNED_UNUSED_WRAPPER,
    PENDING_AD_SESSION_WRAPPER_WARNING_SIZE_EXCEEDED,
    DASH_TOO_MANY_EVENT_MESSAGES,
    DUPLICATE_EVENT_ID_IN_LIVE_INSTREAM_BREAK_MANAGER
}
