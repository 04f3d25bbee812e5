package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Activity
import android.graphics.PixelFormat
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A26 notification center: a signed-in user taps the action bar's notification item; the message
 * box screen asks the Mbox service for the user's personal messages and lists them.
 */
@RunWith(RobolectricTestRunner::class)
class AucNotificationCenterFragmentTest {

    @Test
    fun notificationItemListsTheSignedInUsersMessages() {
        val mbox = Uri.parse(MboxEnvironment.hostEnvironment.endPoint)
        outside.route(mbox.host!!, "/v1/messages") {
            """{"resultsTotal":1,"messages":[{"id":"m-501","appId":"YOUR_MBOX_APP_ID","category":"personal","createdAt":${System.currentTimeMillis() / 1000},
               "data":{"title":"Your bid on Leica M6 was outbid","description":"Bid again before it ends"}}]}"""
        }
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)

        // The action bar's notification item, shown by its word.
        val item = activity.getString(R.string.auc_menu_notification_center)
        assertTrue(AucProgram.shownTexts(activity).toString(), AucProgram.waitFor { item in AucProgram.shownTexts(activity) })
        AucProgram.tap(activity, item)

        var texts = emptyList<String>()
        AucProgram.waitFor(20_000) {
            texts = shownOverCoveredPages(activity)
            "Your bid on Leica M6 was outbid" in texts
        }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucNotificationCenterFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${mbox.host}/v1/messages?") && "personal" in it })
        assertTrue(texts.toString(), "Your bid on Leica M6 was outbid" in texts)
        // Under the personal tab, the first of the message box's tabs.
        assertTrue(texts.toString(), activity.getString(R.string.auc_notification_center_tab_personal) in texts)
    }

    /**
     * [AucProgram.shownTexts] of [activity] where a page is added over another: the notification
     * centre is added over the tab's landing page, which stays laid out under the centre's opaque
     * page. A view that lies wholly under a later sibling with an opaque background is not seen, so
     * it is left out (made invisible) while the texts are read.
     */
    private fun shownOverCoveredPages(activity: Activity): List<String> {
        val covered = mutableListOf<View>()
        fun walk(group: ViewGroup) {
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                if (!child.isShown) continue
                val under = (i + 1 until group.childCount).map { group.getChildAt(it) }.any {
                    it.isShown && it.background?.opacity == PixelFormat.OPAQUE &&
                        it.left <= child.left && it.top <= child.top && it.right >= child.right && it.bottom >= child.bottom
                }
                if (under) covered += child else if (child is ViewGroup) walk(child)
            }
        }
        walk(activity.window.decorView as ViewGroup)
        covered.forEach { it.visibility = View.INVISIBLE }
        try {
            return AucProgram.shownTexts(activity)
        } finally {
            covered.forEach { it.visibility = View.VISIBLE }
        }
    }

    companion object {
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
