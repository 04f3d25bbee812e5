/*
 * Maps each Comscore attribute to its key string. The data classes read these keys through
 * attributeName when they build their maps.
 */
package com.dratemex.mobile.client.android.comscore.data

enum class ComscoreParam (val attributeName: String) {
    CONTENT_ID("ns_st_ci"),
    ASSET_LENGTH("ns_st_cl"),
    PUBLISHER_BRAND_NAME("ns_st_pu"),
    PROGRAM_TITLE("ns_st_pr"),
    PROGRAM_ID("ns_st_tpr"),
    EPISODE_TITLE("ns_st_ep"),
    EPISODE_ID("ns_st_tep"),
    EPISODE_NUMBER("ns_st_en"),
    CONTENT_GENRE("ns_st_ge"),
    AD_LOAD_FLAG("ns_st_ia"),
    DIGITAL_AIRDATE("ns_st_ddt"),
    TV_AIRDATE("ns_st_tdt"),
    STATION_TITLE("ns_st_st"),
    PUBLISHER_NAME("ns_st_st"),
    /**
     * The c3, c4 and c6 keys have no ns_st_ prefix, unlike the other entries.
     */
    VIDEO_METRIC_CLASSIFICATION_C3("c3"),
    VIDEO_METRIC_CLASSIFICATION_C4("c4"),
    VIDEO_METRIC_CLASSIFICATION_C6("c6"),
    COMPLETE_EPISODE_FLAG("ns_st_ce"),
    FEED_TYPE("ns_st_ft");
}
