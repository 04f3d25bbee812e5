package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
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
 * A20 manage my shop: a signed-in seller on My Account's seller page sees the seller functions;
 * tapping "posted listings" checks the seller permission at Capybara and opens the posted-items
 * screen, which lists the seller's listings from Capybara.
 */
@RunWith(RobolectricTestRunner::class)
class AucMyAuctionManagementFragmentTest {

    @Test
    fun sellerPageOpensThePostedListings() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/account/v1/bid/user/@me/permissions") { "{}" }
        outside.route(capybara.host!!, "$api/api/item/v2/bid/listings") {
            """{"resultsTotal":1,"items":[{"id":"e2000000001","title":"Hasselblad 500C/M body","status":"shelve","type":"basic",
               "category":{"id":"23"},"price":{"currency":"TWD","selling":"42000","original":"42000","isMultiplePrice":false},
               "quantity":{"stock":1,"sold":0},"isApplyShippingRule":false,"images":[],"listing":{}}]}"""
        }
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, launcher, "seller01", "Y0000000077")
        PreferenceUtils.setNotFirstTimeLaunch()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://tw.bid.portal.example/myauc"))
            .setClass(launcher, ECAuctionActivity::class.java)
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, view).setup().get()
        val account = await("my account") { activity.navigationController.topFragment as? AucMyAccountFragment }
        account.bringSellerPageToFront()

        val postedListings = activity.getString(R.string.auc_myauction_posted_listings_and_value_added_ad)
        val row = await("seller functions") {
            account.childFragmentManager.fragments.filterIsInstance<AucMyAuctionManagementFragment>().firstNotNullOfOrNull { page ->
                val list = page.view?.findViewById<RecyclerView>(R.id.rv_management_functions) ?: return@firstNotNullOfOrNull null
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 6000)
                // The seller page sits in My Account's pager; its rows are read whether or not the pager is on screen.
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { postedListings in it.texts(onlyShown = false) }
            }
        }
        row.performClick()

        val posted = await("posted listings screen") { activity.navigationController.topFragment as? AucPostedItemListFragmentV2 }
        await("posted listing shown") { posted.view?.also { it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); it.layout(0, 0, 1080, 1920) }
            ?.texts()?.firstOrNull { "Hasselblad 500C/M body" in it } }
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/account/v1/bid/user/@me/permissions" in it })
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/item/v2/bid/listings?" in it })
    }

    private fun <T : Any> await(what: String, probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $what; requests: ${outside.requests}")
    }

    /** Texts of shown views and of Compose content (merged semantics). */
    private fun View.texts(onlyShown: Boolean = true): List<String> = when {
        onlyShown && !isShown -> emptyList()
        this is ViewRootForTest -> semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        }
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts(onlyShown) }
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
