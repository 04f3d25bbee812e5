package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A26 notification center: for a signed-in user, the message box screen (built on the user's
 * MboxManager info) asks the Mbox service for the user's personal messages and lists them.
 */
@RunWith(RobolectricTestRunner::class)
class AucNotificationCenterFragmentTest {

    @Test
    fun listsTheSignedInUsersMessages() {
        val mbox = Uri.parse(MboxEnvironment.hostEnvironment.endPoint)
        outside.route(mbox.host!!, "/v1/messages") {
            """{"resultsTotal":1,"messages":[{"id":"m-501","appId":"YOUR_MBOX_APP_ID","category":"personal","createdAt":${System.currentTimeMillis() / 1000},
               "data":{"title":"Your bid on Leica M6 was outbid","description":"Bid again before it ends"}}]}"""
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, activity)

        val fragment = AucNotificationCenterFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val deadline = System.currentTimeMillis() + 20_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if ("Your bid on Leica M6 was outbid" in texts) break
            Thread.sleep(20)
        }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${mbox.host}/v1/messages?") && "personal" in it })
        assertTrue(texts.toString(), "Your bid on Leica M6 was outbid" in texts)
    }

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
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
