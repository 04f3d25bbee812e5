package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout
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

        // The bell in the action bar.
        var bell: View? = null
        AucProgram.waitFor { bell = activity.window.decorView.find { it is ECSuperMenuActionLayout && it.isShown }; bell != null }
        assertTrue("no notification item in the action bar", bell != null)
        bell!!.performClick()

        var texts = emptyList<String>()
        AucProgram.waitFor(20_000) {
            texts = AucProgram.visibleTexts(activity)
            "Your bid on Leica M6 was outbid" in texts
        }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucNotificationCenterFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${mbox.host}/v1/messages?") && "personal" in it })
        assertTrue(texts.toString(), "Your bid on Leica M6 was outbid" in texts)
    }

    private fun View.find(match: (View) -> Boolean): View? = when {
        match(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
        else -> null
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
