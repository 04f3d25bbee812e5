/*
 * Extends the shared mbox tracking delegate. After the base screen-view logging runs, it also
 * sends a notification-history screen view to Firebase when the mbox reports that screen's space
 * ID together with a tab name.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxTrackingDelegate
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpMboxTrackingDelegate : ECSuperMboxTrackingDelegate() {

    override fun logScreenView(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?) {
        super.logScreenView(name, spaceId, fromUserInteraction, params)

        // A missing space_id, or null params, falls back to "0". A non-String value makes the cast
        // throw, and a non-numeric string makes toLong throw.
        val mboxSpaceId = (params?.getOrDefault("space_id", "0") as String?)?.toLong()
        if (params != null && mboxSpaceId == YI13NTracker.SCREENNAME_NOTIFICATION_HISTORY_LIST.spaceId && params.containsKey("tab_name")) {
            sendFirebaseScreen {
                Bundle().run {
                    shpScreenView(YI13NTracker.SCREENNAME_NOTIFICATION_HISTORY_LIST, "myaccount", params.get("tab_name") as? String)
                }
            }
        }
    }
}
