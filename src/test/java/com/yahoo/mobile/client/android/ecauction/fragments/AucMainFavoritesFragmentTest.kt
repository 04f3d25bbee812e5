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
 * A16 favorites: for a signed-in buyer, the favorites tab's followed-listings page reads the
 * buyer's watchlist from Capybara, fetches those listings and lists them.
 */
@RunWith(RobolectricTestRunner::class)
class AucMainFavoritesFragmentTest {

    @Test
    fun listsTheFollowedListingsOfTheSignedInBuyer() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/item/v1/bid/watchlistInfo") {
            """{"resultsTotal":1,"ids":[{"id":"e1000000001","categoryId":"23"}],"categories":[{"id":"23","name":"Cameras","count":1}]}"""
        }
        outside.route(capybara.host!!, "$api/api/item/v1/bid/batch/listings") {
            """[{"code":200,"id":"e1000000001","result":{"id":"e1000000001","title":"Leica M6 film camera","status":"shelve",
               "category":{"id":"23"},"seller":{"ecid":"Y0000000099","nickname":"camera shop"},
               "price":{"currency":"TWD","selling":"58000","original":"58000","isMultiplePrice":false},
               "quantity":{"stock":1,"sold":0},"payments":[],"isApplyShippingRule":false,"shipments":[],
               "description":{"brief":"","detail":""},"images":[],"listing":{}}}]"""
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, activity)

        val fragment = AucMainFavoritesFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val deadline = System.currentTimeMillis() + 20_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if ("Leica M6 film camera" in texts) break
            Thread.sleep(20)
        }
        assertTrue(outside.requests.toString(), outside.requests.any { "watchlistInfo" in it })
        assertTrue(outside.requests.toString(), outside.requests.any { "batch/listings" in it && "e1000000001" in it })
        assertTrue(texts.toString(), "Leica M6 film camera" in texts)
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
