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

/** A07 view item page: the item page (what `/item/<id>` opens) loads the listing from Capybara and shows its title. */
@RunWith(RobolectricTestRunner::class)
class AucItemPageContainerFragmentV2Test {

    @Test
    fun showsTheListingTitle() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, capybara.path!!.trimEnd('/') + "/api/item/v1/bid/listings/$LISTING") { LISTING_JSON }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        val fragment = AucItemPageContainerFragmentV2.newInstance(LISTING)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val deadline = System.currentTimeMillis() + 15_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if (TITLE in texts) break
            Thread.sleep(20)
        }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${capybara.host}") && "/api/item/v1/bid/listings/$LISTING" in it })
        assertTrue(texts.toString(), TITLE in texts)
    }

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    companion object {
        private const val LISTING = "100000000001"
        private const val TITLE = "Leica M6 body, boxed"
        private const val LISTING_JSON = """{"id":"$LISTING","url":"https://tw.bid.yahoo.com/item/$LISTING","title":"$TITLE",
            "status":"new","type":"basic","viewer":"stranger","category":{"id":"2300012"},
            "seller":{"ecid":"Y1234567890","storeName":"Camera attic"},
            "price":{"currency":"TWD","selling":"12000","isMultiplePrice":false},"quantity":{"stock":1,"sold":0},
            "payments":[],"isApplyShippingRule":false,"shipments":[],"useStatus":"used",
            "description":{"brief":"","detail":"Working, with box"},"images":[],"listing":{}}"""

        private lateinit var outside: LocalOutsideServices

        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
