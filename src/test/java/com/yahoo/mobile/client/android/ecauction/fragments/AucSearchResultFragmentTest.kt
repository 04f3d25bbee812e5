package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.util.MonocleUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A04 search items: the search result page (what the result pager's search tab shows) asks the
 * search listing service (uther `api/uther/v1`) for the keyword and lists the product it returns.
 */
@RunWith(RobolectricTestRunner::class)
class AucSearchResultFragmentTest {

    @Before
    fun deviceOnline() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The search client sends nothing unless the device reports an internet connection.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @Test
    fun listsTheProductsFoundForTheKeyword() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        // What the launcher activity sets up for the search screens (auction property, spaces).
        MonocleUtils.initMonocle(activity)
        val uther = Uri.parse(MonocleEnvironment.config.utherHostEnvironment.endPoint)
        outside.route(uther.host!!, "/api/uther/v1") {
            """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"100200300",""" +
                """"title":"Leica M6 film camera","price":"42000","itemUrl":"https://tw.bid.yahoo.com/item/100200300"}]}}}"""
        }

        // As the search view controller builds it for a typed keyword.
        val condition = SearchConditionDataHelper.wrapWithDefaultSetting(MNCSearchConditionData().apply { keyword = "film camera" })
        val fragment = AucSearchResultFragment.newInstance(condition, true)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val deadline = System.currentTimeMillis() + 15_000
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
        val search = outside.requests.firstOrNull { it.startsWith("GET ${uther.host}/api/uther/v1?") }
        assertTrue(outside.requests.toString(), search != null && "film" in search)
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
