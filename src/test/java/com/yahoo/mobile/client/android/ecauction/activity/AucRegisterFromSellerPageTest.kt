package com.yahoo.mobile.client.android.ecauction.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAccountFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionManagementFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucRegisterFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Register as auction member: a signed-in user who is not yet an auction member opens My
 * Account's seller page and taps a seller function; Capybara's permission check answers "not an
 * auction member" (403006), the app offers the member registration, and accepting it starts the
 * register screen for a new member, which loads the registration form (step 1) in its web view.
 * When the form leads to the cancel page the screen closes, cancelled, and the Auction activity
 * goes on to the feeds tab.
 */
@RunWith(RobolectricTestRunner::class)
class AucRegisterFromSellerPageTest {

    @Test
    fun nonMemberIsOfferedTheMemberRegistration() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, "${capybara.path!!.trimEnd('/')}/api/account/v1/bid/user/@me/permissions", status = 403) {
            """{"code":"403006","message":"Not an auction member"}"""
        }
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity, "visitor01", "Y0000000055")

        // My Account tab, then its seller page.
        val tabBar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        activity.findViewById<View>(R.id.tab_my_account)!!.performClick()
        val account = await("my account") { (activity.navigationController.topFragment as? AucMyAccountFragment)?.takeIf { it.view != null } }
        account.requireView().findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(AucMyAccountFragment.MANAGEMENT_SELLER)!!.view.performClick()

        val dashboard = activity.getString(R.string.auc_myauction_management_advertisement_dashboard)
        // The user scrolls the seller page's functions until the row shows, and taps it.
        await("seller functions") {
            dashboard.takeIf { it in AucProgram.shownTexts(activity) } ?: run {
                account.childFragmentManager.fragments.filterIsInstance<AucMyAuctionManagementFragment>()
                    .mapNotNull { page -> page.view?.findViewById<RecyclerView>(R.id.rv_management_functions)?.takeIf { it.isShown } }
                    .forEach { it.scrollBy(0, it.height / 2) }
                null
            }
        }
        AucProgram.tap(activity, dashboard)

        val offer = await("registration offer") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        // The offer shows its accept button.
        val accept = offer.getButton(DialogInterface.BUTTON_POSITIVE).text.toString()
        assertTrue(AucProgram.shownTexts(offer.window!!).toString(), accept in AucProgram.shownTexts(offer.window!!))
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/account/v1/bid/user/@me/permissions" in it && "isSeller" in it })
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val started = await("register screen") { shadowOf(activity).nextStartedActivity }
        assertEquals(AucRegisterActivity::class.java.name, started.component?.className)
        assertEquals(AucRegisterActivity.RegisterType.NEW, started.getSerializableExtra(AucRegisterActivity.INTENT_REGISTER_TYPE))

        // The register screen, as the system starts it, loads the form.
        val register = Robolectric.buildActivity(AucRegisterActivity::class.java, started).setup().get()
        val web = await("registration form") {
            (register.topFragment as? AucRegisterFragment)?.view?.let { findWebView(it) }?.takeIf { shadowOf(it).lastLoadedUrl != null }
        }
        assertEquals(AucEndpointManager.getRegisterStep1Url(), shadowOf(web).lastLoadedUrl)
        assertEquals("Android", shadowOf(web).lastAdditionalHttpHeaders["x-from-app"])

        // The form's cancel link leads to the My Auction page: the screen closes, cancelled, and
        // the Auction activity gets its result.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, AucEndpointManager.getRegisterCancelUrl())
        assertTrue(register.isFinishing)
        val result: Intent = shadowOf(register).resultIntent
        assertEquals("tab_feeds", result.getStringExtra(AucRegisterActivity.INTENT_TRIGGER_REGISTER_SOURCE))
        shadowOf(activity).receiveResult(started, shadowOf(register).resultCode, result)
        assertTrue("tab: ${tabBar.selectedItemId}", AucProgram.waitFor { tabBar.selectedItemId == R.id.tab_feeds })
    }

    private fun <T : Any> await(what: String, probe: () -> T?): T {
        var found: T? = null
        AucProgram.waitFor(20_000) { probe()?.also { found = it } != null }
        return found ?: throw AssertionError("no $what; requests: ${outside.requests}")
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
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
