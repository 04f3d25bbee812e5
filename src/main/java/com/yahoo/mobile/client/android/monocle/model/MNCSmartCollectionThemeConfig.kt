package com.yahoo.mobile.client.android.monocle.model

/**
 * Smart collection themes indexed by "tagType_tag". Cached as JSON in the preferences, so it is a
 * plain class that Gson can write and read.
 */
class MNCSmartCollectionThemeConfig(themeConfig: Map<String, List<MNCSmartCollectionTheme>>?) {
    val themeMap: Map<String, List<MNCSmartCollectionTheme>>? = themeConfig
}
