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
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.util.MonocleUtils
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
 * A17 best sellers: the best-seller list of a keyword ranking (what the item page opens from its
 * ranking badge) asks the listing service (uther `getBestSellingProducts`) for the keyword, lists
 * the products and caches them in the best-selling Room database under that keyword.
 */
@RunWith(RobolectricTestRunner::class)
class AucBestSellingProductsFragmentTest {

    @Before
    fun deviceOnline() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The search client sends nothing unless the device reports an internet connection.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @Test
    fun listsAndCachesTheBestSellersOfTheKeyword() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        MonocleUtils.initMonocle(activity) // what the launcher activity sets up for the listing screens
        val uther = Uri.parse(MonocleEnvironment.config.utherHostEnvironment.endPoint)
        outside.route(uther.host!!, "/api/uther/v3/auction/getBestSellingProducts") {
            """{"totalCount":"2","products":[""" +
                """{"productId":"100200300","title":"Leica M6 film camera","currentPrice":"42000","salesVolume":"31"},""" +
                """{"productId":"100200301","title":"Canon AE-1 film camera","currentPrice":"9800","salesVolume":"27"}]}"""
        }

        val keyword = "film camera"
        val fragment = AucBestSellingProductsFragment.newInstance(BestSellingProductUiModel(1, keyword, keyword))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val deadline = System.currentTimeMillis() + 15_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if ("Leica M6 film camera" in texts && "Canon AE-1 film camera" in texts) break
            Thread.sleep(20)
        }
        val request = outside.requests.firstOrNull { "/api/uther/v3/auction/getBestSellingProducts?" in it }
        assertTrue(outside.requests.toString(), request != null && "q=film" in request && "offset=0" in request)
        assertTrue(texts.toString(), "Leica M6 film camera" in texts && "Canon AE-1 film camera" in texts)
        // The keyword's first page is kept for the next visit.
        val cached = runBlocking { BestSellingProductsDbRepository().getBestSellingProductsByKeyword(keyword) }
        assertEquals(setOf("100200300", "100200301"), cached.map { it.id }.toSet())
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
