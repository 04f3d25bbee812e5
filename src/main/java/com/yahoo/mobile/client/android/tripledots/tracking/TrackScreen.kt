/*
 * Screens that screen views are reported for. Each entry carries the screenName string, which
 * TrackScreen.createScreenView sends as the event name. spaceId finds the numeric id for a screen
 * by mapping it to a TDSScreenName key and looking that key up in the current config's spaceIdMap.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog

enum class TrackScreen(val screenName: String) {
    ChannelBlackCat("imsdk_channel_blackcat_screen"),
    /**
     * Its screenName equals TrackEventName.ChannelViewPreview's eventName.
     */
    ChannelPreview("imsdk_channel_broadcast_preview_screen"),
    ChannelSingle("imsdk_channel_private_screen"),
    ChannelGroup("imsdk_channel_group_screen"),
    ChannelBroadcastAudience("imsdk_channel_broadcast_audience_screen"),
    ChannelBroadcastHost("imsdk_channel_broadcast_host_screen"),
    ChannelEdit("imsdk_channel_broadcast_edit_screen"),
    ChannelList("imsdk_channellist_screen"),
    SearchSrp("imsdk_search_srp_screen"),
    Discover("imsdk_explore_screen"),
    ;

    /**
     * Computed on every read, so later changes to the config's spaceIdMap are picked up. The when
     * lists every entry, so a new entry will not compile until it has a branch. A missing key
     * returns null after logging an error in release builds; in other builds error() throws
     * IllegalStateException, so a gap in the map shows up during development.
     */
    val spaceId: Long?
        get() {
            val name = when (this) {
                ChannelPreview -> TDSScreenName.CHANNEL_PREVIEW
                ChannelSingle -> TDSScreenName.CHANNEL_SINGLE
                ChannelGroup -> TDSScreenName.CHANNEL_GROUP
                ChannelBroadcastAudience -> TDSScreenName.CHANNEL_BROADCAST_AUDIENCE
                ChannelBroadcastHost -> TDSScreenName.CHANNEL_BROADCAST_HOST
                ChannelEdit -> TDSScreenName.CHANNEL_EDIT
                ChannelList -> TDSScreenName.CHANNEL_LIST
                SearchSrp -> TDSScreenName.SEARCH_SRP
                ChannelBlackCat -> TDSScreenName.CHANNEL_BLACK_CAT
                Discover -> TDSScreenName.DISCOVER
            }
            return TDSEnvironment.config.spaceIdMap[name].also {
                if (it == null) {
                    if (TDSEnvironment.isRelease) {
                        TDSLog.e(TAG, "missing spaceId for $name")
                    } else {
                        error("missing spaceId for $name")
                    }
                }
            }
        }

    companion object {
        private const val TAG = "TrackScreen"
    }
}
