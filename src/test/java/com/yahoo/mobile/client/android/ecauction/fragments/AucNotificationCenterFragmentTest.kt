/*
 * Signs a user in, taps the action bar's notification item, and checks that the message box lists
 * one personal message that a route on the Mbox host returns. The test polls the shown texts until
 * the message appears, then checks the top fragment, the request that was recorded and the
 * personal tab.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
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
 * Notification center: a signed-in user taps the action bar's notification item; the message
 * box screen asks the Mbox service for the user's personal messages and lists them.
 */
@RunWith(RobolectricTestRunner::class)
class AucNotificationCenterFragmentTest {

    @Test
    fun notificationItemListsTheSignedInUsersMessages() {
        val mbox = Uri.parse(MboxEnvironment.hostEnvironment.endPoint)
        // createdAt is the current time in seconds, for example 1 700 000 000 000 ms becomes 1 700
        // 000 000.
        outside.route(mbox.host!!, "/v1/messages") {
            """{"resultsTotal":1,"messages":[{"id":"m-501","appId":"YOUR_MBOX_APP_ID","category":"personal","createdAt":${System.currentTimeMillis() / 1000},
               "data":{"title":"Your bid on Leica M6 was outbid","description":"Bid again before it ends"}}]}"""
        }
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)

        // The action bar's notification item, shown by its word.
        val item = activity.getString(R.string.auc_menu_notification_center)
        // The failure message is built before the wait, so it lists the texts shown at the first
        // check.
        assertTrue(AucProgram.shownTexts(activity).toString(), AucProgram.waitFor { item in AucProgram.shownTexts(activity) })
        AucProgram.tap(activity, item)

        // Kept outside the lambda so that the checks after the wait see the texts from the last
        // poll, including after a timeout.
        var texts = emptyList<String>()
        AucProgram.waitFor(20_000) {
            texts = AucProgram.shownTexts(activity)
            "Your bid on Leica M6 was outbid" in texts
        }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucNotificationCenterFragment)
        // Requests are recorded as "GET host/path?query", and the query must name the personal
        // category.
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${mbox.host}/v1/messages?") && "personal" in it })
        assertTrue(texts.toString(), "Your bid on Leica M6 was outbid" in texts)
        // Under the personal tab, the first of the message box's tabs.
        assertTrue(texts.toString(), activity.getString(R.string.auc_notification_center_tab_personal) in texts)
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
