package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.Locale;

/**
 * Names used in the ad analytics beacons: the beacon events (e.g. AD_PROG) and the keys of their
 * parameters. Each name's key is the name in lower case, and toString() gives the key.
 */
public enum OathAdAnalytics {
    AD_APL,
    AD_COMP,
    AD_DELIVER,
    AD_INITIALIZATION_LATENCY_MS,
    AD_NETWORK_LATENCY_MS,
    AD_PROG,
    AD_RESOLUTION_LATENCY_MS,
    AD_RESOLVER_ERROR_CODE,
    AD_RESOLVER_ERROR_STRING,
    AD_RESPONSE_PARSE_TIME_MS,
    AD_UCL,
    AUTOPLAY,
    BCKT,
    CONT,
    DURATION_WATCHED,
    DURATION_WATCHED_SINCE_LAST_EVENT,
    ERROR_CODE,
    ERROR_STRING,
    EVENT_TAG_KEY,
    EXPERIENCE_NAME,
    LMS_ID,
    MEDIA_PLAYBACK_ERROR_CODE,
    OM_KEY_EVENT,
    PLAYBACK_EVENT_TAG_KEY,
    PLAYBACK_PHASE_STATE,
    PLAYER_RENDERER_TYPE,
    PLAYER_SESSION,
    PLAYER_TYPE,
    PLAYER_VERSION,
    POS,
    PSZ,
    QUARTILE,
    REASON,
    REF_ID,
    REGION,
    R_CODE,
    SITE,
    SND,
    SPACE_ID,
    SRC,
    STAGE_REACHED,
    TAKEN,
    VIDEO_ID,
    VIDEO_SESSION,
    VIDEO_TYPE;

    public final String key = name().toLowerCase(Locale.ROOT);

    @Override
    public String toString() {
        return key;
    }
}
