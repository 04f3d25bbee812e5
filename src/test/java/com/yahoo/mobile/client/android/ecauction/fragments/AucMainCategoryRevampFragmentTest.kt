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

/**
 * A03 browse categories: the category screen asks Prism for the user's category interests, fetches
 * those categories from the category service and shows them as the recommended group.
 */
@RunWith(RobolectricTestRunner::class)
class AucMainCategoryRevampFragmentTest {

    @Test
    fun showsTheRecommendedCategories() {
        val prism = Uri.parse(AucEndpointManager.getPrismBaseUrl())
        outside.route(prism.host!!, prism.path!!.trimEnd('/') + "/api/prism/v2/personalInformation") {
            """{"userInterests":{"propertyProfile":{"auction":[{"dimension":"g_cat2","interests":[{"id":"2300012","value":0.9},{"id":"2300034","value":0.4}]}]}}}"""
        }
        val nevec = Uri.parse(AucEndpointManager.getNevecCategoryEgsBaseUrl())
        val node = nevec.path!!.trimEnd('/') + "/v1/egs/category/node/get_node/tw_auction2_basic/"
        outside.route(nevec.host!!, node + "2300012") {
            """{"response_data":{"cat_id":"2300012","parent_cat_id":"23","name":"Film cameras","type":"general"}}"""
        }
        outside.route(nevec.host!!, node + "2300034") {
            """{"response_data":{"cat_id":"2300034","parent_cat_id":"23","name":"Mechanical watches","type":"general"}}"""
        }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        val fragment = AucMainCategoryRevampFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val deadline = System.currentTimeMillis() + 15_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if ("Film cameras" in texts && "Mechanical watches" in texts) break
            Thread.sleep(20)
        }
        assertTrue(outside.requests.toString(), outside.requests.any { "personalInformation" in it && "propertyId=categoryProfile" in it })
        assertTrue(texts.toString(), "Film cameras" in texts && "Mechanical watches" in texts)
    }

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    companion object {
        private lateinit var outside: LocalOutsideServices

        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
