/*
 * Builds a string-keyed parameter map for tracking calls through chained setters. Each setter
 * stores one value under a fixed key from KeyName and returns the same instance. The tracker reads
 * the finished map directly from map.
 */
package com.yahoo.mobile.client.android.mbox.tracking

class FlurryParams {

    /**
     * Insertion-ordered; a later put with the same key replaces the earlier value.
     */
    val map = mutableMapOf<String, Any>()

    fun appId(appId: String) = put(KeyName.appId, appId)

    fun linkName(linkName: String) = put(KeyName.linkName, linkName)

    fun linkPosition(linkPosition: String) = put(KeyName.linkPosition, linkPosition)

    fun producerId(producerId: String) = put(KeyName.producerId, producerId)

    /**
     * Null is stored as an empty string, so the map never holds a null value.
     */
    fun put(key: String, value: Any?): FlurryParams {
        map.put(key, value ?: "")
        return this
    }

    fun screenName(screenName: String) = put(KeyName.screenName, screenName)

    fun spaceId(spaceId: String) = put(KeyName.spaceId, spaceId)

    fun tabName(tabName: String) = put(KeyName.tabName, tabName)

    fun targetId(targetId: String) = put(KeyName.targetId, targetId)

    fun targetName(targetName: String) = put(KeyName.targetName, targetName)

    fun targetStatus(targetStatus: String) = put(KeyName.targetStatus, targetStatus)

    object KeyName {

        const val appId = "app_id"

        const val linkName = "link_name"

        const val linkPosition = "link_position"

        const val producerId = "producer_id"

        const val screenName = "screen_name"

        const val spaceId = "space_id"

        const val tabName = "tab_name"

        const val targetId = "target_id"

        const val targetName = "target_name"

        const val targetStatus = "target_status"
    }
}
