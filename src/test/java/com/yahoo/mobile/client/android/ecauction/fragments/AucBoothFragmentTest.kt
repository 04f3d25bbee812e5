package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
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

/** A18 visit a seller booth: the booth (what `/booth/<ecid>` opens) loads the store from Capybara and shows its name and fans. */
@RunWith(RobolectricTestRunner::class)
class AucBoothFragmentTest {

    @Test
    fun showsTheSellersStore() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, capybara.path!!.trimEnd('/') + "/api/booth/v1/bid/stores/$SELLER/info") {
            """{"ecid":"$SELLER","name":"$STORE","screenName":"attic_tw","fansCount":42,"isPremium":false,"isKyc":false}"""
        }

        outside.route(capybara.host!!, capybara.path!!.trimEnd('/') + "/api/account/v1/bid/rating/$SELLER/info") {
            """{"positive":97,"neutral":1,"negative":3,"score":94}"""
        }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        val fragment = AucBoothFragment.newInstance(SELLER)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val deadline = System.currentTimeMillis() + 15_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if (texts.any { it.startsWith(STORE) } && "42 fans" in texts) break
            Thread.sleep(20)
        }
        assertTrue(outside.requests.toString(), outside.requests.any { it == "GET ${capybara.host}${capybara.path!!.trimEnd('/')}/api/booth/v1/bid/stores/$SELLER/info" })
        // The header shows the store's name (with its tags) and its fans.
        assertTrue(texts.toString(), texts.any { it.startsWith(STORE) } && "42 fans" in texts)
    }

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    companion object {
        private const val SELLER = "Y7777777777"
        private const val STORE = "Camera attic"

        private lateinit var outside: LocalOutsideServices

        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
