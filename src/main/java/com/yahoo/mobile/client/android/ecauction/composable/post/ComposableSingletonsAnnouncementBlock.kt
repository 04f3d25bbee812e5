/*
 * Keeps one composable lambda in a singleton object; calling it draws AnnouncementBlock with a
 * fixed tiered-pricing example.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post

import androidx.compose.runtime.Composable

internal object ComposableSingletonsAnnouncementBlockKt {
    // Announcement block explaining tiered quantity pricing.
    internal var lambda1: @Composable () -> Unit = {
        AnnouncementBlock(
            "你可以設定件數門檻和優惠金額，平均單價需要數量越大時越優惠，例如：單價設定：1件100元、滿2件，每件80元、滿3件，每件70元...，以此類推。"
        )
    }
}
