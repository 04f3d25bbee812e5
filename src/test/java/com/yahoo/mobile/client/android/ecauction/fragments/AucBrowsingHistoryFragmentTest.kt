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
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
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
 * A17 browsing history: for a signed-in buyer, the browsing history page (what My account's
 * "browsing history" entry opens) asks Prism for the buyer's auction history and lists the
 * listings it returns.
 */
@RunWith(RobolectricTestRunner::class)
class AucBrowsingHistoryFragmentTest {

    @Test
    fun listsTheListingsTheBuyerViewed() {
        val prism = Uri.parse(AucEndpointManager.getPrismBaseUrl())
        val history = prism.path!!.trimEnd('/') + "/api/prism/v2/browsingHistory"
        outside.route(prism.host!!, history) {
            """{"hit_count":2,"items":[""" +
                """{"productId":"e1000000001","title":"Leica M6 film camera","price":"42000"},""" +
                """{"productId":"e1000000003","title":"Seiko 5 automatic watch","price":"3200"}]}"""
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, activity)

        val fragment = AucBrowsingHistoryFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val deadline = System.currentTimeMillis() + 15_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if ("Leica M6 film camera" in texts && "Seiko 5 automatic watch" in texts) break
            Thread.sleep(20)
        }
        val request = outside.requests.firstOrNull { it.startsWith("GET ${prism.host}$history?") }
        assertTrue(outside.requests.toString(), request != null && "property=auction" in request && "offset=0" in request)
        assertTrue(texts.toString(), "Leica M6 film camera" in texts && "Seiko 5 automatic watch" in texts)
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
