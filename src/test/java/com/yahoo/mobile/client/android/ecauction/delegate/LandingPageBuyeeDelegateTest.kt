package com.yahoo.mobile.client.android.ecauction.delegate

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucLandingPageFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Cross-border purchase entry: the remote config enables it, so the landing asks PAPI for the
 * cross-border items and shows them in their row; tapping one opens the item's page outside the
 * app (a VIEW intent for its link).
 */
@RunWith(RobolectricTestRunner::class)
class LandingPageBuyeeDelegateTest {

    @Test
    fun landingShowsTheCrossBorderItemsAndATapOpensOne() {
        val papi = Uri.parse(AucEndpointManager.getPapiBaseUrl())
        val buyeePath = papi.path!!.trimEnd('/') + "/api/buyee/v1/api"
        outside.route(papi.host!!, buyeePath) {
            """[{"BuyeeUrl03":"$ITEM_URL","Title":"Nikon FM2 body","TitleJp":"$ITEM_TITLE","Image":"https://img.portal.example/fm2.jpg",""" +
                """"CurrentPrice":5600,"CurrentPriceJp":28000,"EndTime":"2026-12-20T12:00:00+09:00","EndTimestamp":1797735600,"BidOrBuy":1,"Bids":"3"},""" +
                """{"BuyeeUrl03":"https://cobrand.portal.example/item/k1000000002","Title":"Seiko 5 automatic","TitleJp":"セイコー5 自動巻き",""" +
                """"Image":"https://img.portal.example/seiko.jpg","CurrentPrice":2400,"CurrentPriceJp":12000,"BidOrBuy":2,"Bids":"0"}]"""
        }
        // The remote config that the application asked for when its process started is in force
        // when the user opens the app.
        check(AucProgram.waitFor(20_000) { FeatureControlUtils.isEnableBuyee }) { "the remote config did not arrive; requests: ${outside.requests}" }
        val activity = AucProgram.start()
        val landing = activity.navigationController.topFragment as AucLandingPageFragment

        val modules = landing.requireView().findViewById<RecyclerView>(R.id.recycler_view_content)!!
        await("the cross-border item") {
            // The user scrolls the landing to the cross-border row once it is there.
            val adapter = modules.adapter ?: return@await null
            val position = (0 until adapter.itemCount).firstOrNull { adapter.getItemViewType(it) == AucLandingPageAdapter.BUYEE } ?: return@await null
            modules.scrollToPosition(position)
            ITEM_TITLE.takeIf { it in AucProgram.shownTexts(activity) }
        }
        assertTrue(outside.requests.toString(), outside.requests.any { "${papi.host}$buyeePath" in it })

        AucProgram.tap(activity, ITEM_TITLE)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started?.action)
        assertEquals(ITEM_URL, started?.dataString)
    }

    private fun <T : Any> await(what: String, probe: () -> T?): T {
        var found: T? = null
        check(AucProgram.waitFor(20_000) { probe().also { found = it } != null }) { "no $what; requests: ${outside.requests}" }
        return found!!
    }

    companion object {
        private const val ITEM_URL = "https://cobrand.portal.example/item/k1000000001"
        private const val ITEM_TITLE = "ニコン FM2 ボディ"

        private lateinit var outside: LocalOutsideServices

        /** The remote config enables the cross-border entry (see [AucProgram.beforeStart]). */
        @JvmStatic
        @BeforeClass
        fun deviceAndOutsideServices() {
            outside = AucProgram.beforeStart("""{"enableBuyee":true}""")
        }
    }
}
