package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Browse categories: on the landing page the user taps the recommended categories' "all
 * categories" entry; the category screen asks Prism for the user's category interests, fetches
 * those categories from the category service and shows them as the recommended group.
 */
@RunWith(RobolectricTestRunner::class)
class AucMainCategoryRevampFragmentTest {

    @Test
    fun allCategoriesShowsTheRecommendedCategories() {
        val prism = Uri.parse(AucEndpointManager.getPrismBaseUrl())
        outside.route(prism.host!!, prism.path!!.trimEnd('/') + "/api/prism/v2/personalInformation") {
            """{"userInterests":{"propertyProfile":{"auction":[{"dimension":"g_cat2","interests":[{"id":"2300012","value":0.9},{"id":"2300034","value":0.4},{"id":"2300056","value":0.2}]}]}}}"""
        }
        val nevec = Uri.parse(AucEndpointManager.getNevecCategoryEgsBaseUrl())
        val node = nevec.path!!.trimEnd('/') + "/v1/egs/category/node/get_node/tw_auction2_basic/"
        outside.route(nevec.host!!, node + "2300012") {
            """{"response_data":{"cat_id":"2300012","parent_cat_id":"23","name":"Film cameras","type":"general"}}"""
        }
        outside.route(nevec.host!!, node + "2300034") {
            """{"response_data":{"cat_id":"2300034","parent_cat_id":"23","name":"Mechanical watches","type":"general"}}"""
        }
        // A recommended category with an empty name and no image: its badge has no first letter to show.
        outside.route(nevec.host!!, node + "2300056") {
            """{"response_data":{"cat_id":"2300056","parent_cat_id":"23","name":"","type":"general"}}"""
        }
        val activity = AucProgram.start()

        val all = activity.getString(R.string.auc_all_categories)
        var entry: View? = null
        AucProgram.waitFor {
            entry = activity.window.decorView.find { it.id == R.id.tv_recommended_category && it.isShown && (it as TextView).text == all }
            entry != null && all in AucProgram.shownTexts(activity)
        }
        assertTrue("no all-categories entry on the landing: ${AucProgram.shownTexts(activity)}", entry != null)
        AucProgram.tap(activity, all)

        var texts = emptyList<String>()
        AucProgram.waitFor {
            texts = AucProgram.shownTexts(activity)
            "Film cameras" in texts && "Mechanical watches" in texts
        }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucMainCategoryRevampFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { "personalInformation" in it && "propertyId=categoryProfile" in it })
        assertTrue(texts.toString(), "Film cameras" in texts && "Mechanical watches" in texts)
        // The unnamed category still gets its own tile beside the two named ones.
        assertTrue(outside.requests.toString(), outside.requests.any { it.endsWith("/tw_auction2_basic/2300056") })
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.l2_category_list).childCount)
    }

    private fun View.find(match: (View) -> Boolean): View? = when {
        match(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
        else -> null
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
