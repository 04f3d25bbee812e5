/*
 * Holds fixed mailbox settings. Three factory methods each build a tab configuration with a
 * localized title, the app id "publishhistory.ecstore" and a set of (source, category) pairs. A
 * fourth method returns the pairs counted toward the unread total. Every call builds new objects,
 * so callers share nothing.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig

object MboxConfig {

    /**
     * @return The MboxTabConfig for the "Personal" tab.
     */
    fun createTabForPersonal(): MboxTabConfig {
        // The personal tab mixes two sources. Four categories come from
        // "publishhistory.ecstore-u", and "point" also comes from "publishhistory.twec". The tab's
        // app id stays "publishhistory.ecstore" whatever the sources are.
        return MboxTabConfig.Builder()
                .setTitle(R.string.sto_notification_tab_personal.string())
                .setAppId("publishhistory.ecstore")
                .addCategory(MboxCategory("publishhistory.ecstore-u", "order"))
                .addCategory(MboxCategory("publishhistory.ecstore-u", "mobilepay"))
                .addCategory(MboxCategory("publishhistory.ecstore-u", "product_review"))
                .addCategory(MboxCategory("publishhistory.ecstore-u", "point"))
                .addCategory(MboxCategory("publishhistory.twec", "point"))
                .build()
    }

    /**
     * @return The MboxTabConfig for the "Promotion" tab.
     */
    fun createTabForPromotion(): MboxTabConfig {
        // The promotion tab takes "default" and "broadcast" from both "publishhistory.ecstore" and
        // "publishhistory.ecstore-u". It also takes "target" from "publishhistory.ecstore-u" only.
        return MboxTabConfig.Builder()
                .setTitle(R.string.sto_notification_tab_broadcast.string())
                .setAppId("publishhistory.ecstore")
                .addCategory(MboxCategory("publishhistory.ecstore", "default"))
                .addCategory(MboxCategory("publishhistory.ecstore", "broadcast"))
                .addCategory(MboxCategory("publishhistory.ecstore-u", "default"))
                .addCategory(MboxCategory("publishhistory.ecstore-u", "broadcast"))
                .addCategory(MboxCategory("publishhistory.ecstore-u", "target"))
                .build()
    }

    /**
     * @return The MboxTabConfig for the "QnA" tab.
     */
    fun createTabForQna(): MboxTabConfig {
        // The QnA tab holds a single pair, and neither of the other tabs lists "qna".
        return MboxTabConfig.Builder()
                .setTitle(R.string.sto_notification_tab_qna.string())
                .setAppId("publishhistory.ecstore")
                .addCategory(MboxCategory("publishhistory.ecstore-u", "qna"))
                .build()
    }

    /**
     * @return The list of categories should count when calculating the unreadCount.
     */
    fun getUnreadCountCategories(): List<MboxCategory> {
        // This list is written out on its own and is not built from the tab configurations. A
        // category added to a tab counts toward unread only if the same source and category pair
        // is also added here. Order does not appear to matter, since the list is a plain set of
        // pairs returned fresh on each call.
        return listOf(
                MboxCategory("publishhistory.ecstore", "default"),
                MboxCategory("publishhistory.ecstore", "broadcast"),
                MboxCategory("publishhistory.ecstore-u", "default"),
                MboxCategory("publishhistory.ecstore-u", "broadcast"),
                MboxCategory("publishhistory.ecstore-u", "mobilepay"),
                MboxCategory("publishhistory.ecstore-u", "order"),
                MboxCategory("publishhistory.ecstore-u", "product_review"),
                MboxCategory("publishhistory.ecstore-u", "qna"),
                MboxCategory("publishhistory.ecstore-u", "target"),
                MboxCategory("publishhistory.twec", "point")
        )
    }

}
