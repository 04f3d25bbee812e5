package com.yahoo.mobile.client.android.libs.live

internal suspend fun fetchVideoQualityInfo(client: PrivobexBrowseClient) {
    // Failures are swallowed; the listener is called only when the fetch succeeds.
    runCatching { client.getVideoQualityInfo() }.onSuccess { pair ->
        LiveMediaBrowserManager.liveMediaBrowserManagerListener?.onGetVideoQualityInfo(
            LiveMediaBrowserManager.VideoQualityInfo(
                pair.first as ArrayList<Int>,
                pair.second
            )
        )
    }
}
