package com.yahoo.mobile.client.android.monocle.uimodel.featurecue

/**
 * Feature cues a host app can ask the search result page to show once.
 */
enum class MNCCustomFeatureCue {
    FilterBarAllFilters,
    ;
}
