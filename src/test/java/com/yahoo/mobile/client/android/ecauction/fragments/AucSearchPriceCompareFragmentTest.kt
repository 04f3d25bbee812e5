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
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.toFeebeeEnv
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
 * A06 price comparison: the price comparison screen asks the price comparison service (feebee
 * `api/feebee/products`) for the keyword and lists the offers it returns.
 */
@RunWith(RobolectricTestRunner::class)
class AucSearchPriceCompareFragmentTest {

    @Before
    fun deviceOnline() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The search client sends nothing unless the device reports an internet connection.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @Test
    fun listsTheOffersForTheKeyword() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        // What the launcher activity sets up for the search screens (auction property, spaces).
        MonocleUtils.initMonocle(activity)
        // The screen also asks the search services for the keyword's hot items and for the
        // offers sold on the store: none here.
        val uther = Uri.parse(MonocleEnvironment.config.utherHostEnvironment.endPoint)
        outside.route(uther.host!!, "/api/uther/v3/hotsaleForFeebee") { """{"totalHitCount":0,"result":{"search":{"hits":[]}}}""" }
        val gql = Uri.parse(MonocleEnvironment.config.gqlHostEnvironment.endPoint)
        outside.route(gql.host!!, "/web/search/v1/productListing") { """{"data":{"productListing":{}}}""" }
        val feebee = Uri.parse(toFeebeeEnv(MonocleEnvironment.config.utherHostEnvironment).endPoint)
        outside.route(feebee.host!!, "/api/feebee/products") {
            """{"title":"film camera","productCount":1,"products":[{"type":"general","title":"Leica M6 body",""" +
                """"price":"41500","url":"https://shop.example/leica-m6","providerId":"p1","providerName":"Camera Street"}]}"""
        }

        // As the search view controller opens it for a keyword when only the price tab is shown.
        val condition = MNCPartnerSearchConditionData().apply { keyword = "film camera" }
        val fragment = AucSearchPriceCompareFragment.newInstance(condition)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val deadline = System.currentTimeMillis() + 15_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if ("Leica M6 body" in texts) break
            Thread.sleep(20)
        }
        val search = outside.requests.firstOrNull { it.startsWith("GET ${feebee.host}/api/feebee/products?") }
        assertTrue(outside.requests.toString(), search != null && "film" in search)
        assertTrue(texts.toString(), "Leica M6 body" in texts)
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
