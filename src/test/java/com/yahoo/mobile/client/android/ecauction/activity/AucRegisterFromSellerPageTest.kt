package com.yahoo.mobile.client.android.ecauction.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAccountFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionManagementFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A29 register as auction member (signed in): a signed-in user who is not yet an auction member
 * taps a seller function; Capybara's permission check answers "not an auction member" (403006),
 * the app offers the member registration, and accepting it starts the register screen for a new member.
 */
@RunWith(RobolectricTestRunner::class)
class AucRegisterFromSellerPageTest {

    @Test
    fun nonMemberIsOfferedTheMemberRegistration() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, "${capybara.path!!.trimEnd('/')}/api/account/v1/bid/user/@me/permissions", status = 403) {
            """{"code":"403006","message":"Not an auction member"}"""
        }
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, launcher, "visitor01", "Y0000000055")
        PreferenceUtils.setNotFirstTimeLaunch()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://tw.bid.portal.example/myauc"))
            .setClass(launcher, ECAuctionActivity::class.java)
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, view).setup().get()
        val account = await("my account") { activity.navigationController.topFragment as? AucMyAccountFragment }
        account.bringSellerPageToFront()

        val dashboard = activity.getString(R.string.auc_myauction_management_advertisement_dashboard)
        await("seller functions") {
            account.childFragmentManager.fragments.filterIsInstance<AucMyAuctionManagementFragment>().firstNotNullOfOrNull { page ->
                val list = page.view?.findViewById<RecyclerView>(R.id.rv_management_functions) ?: return@firstNotNullOfOrNull null
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 6000)
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { dashboard in it.texts() }
            }
        }.performClick()

        val offer = await("registration offer") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/account/v1/bid/user/@me/permissions" in it && "isSeller" in it })
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val started = await("register screen") { shadowOf(activity).nextStartedActivity }
        assertEquals(AucRegisterActivity::class.java.name, started.component?.className)
        assertEquals(AucRegisterActivity.RegisterType.NEW, started.getSerializableExtra(AucRegisterActivity.INTENT_REGISTER_TYPE))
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

    /** Texts of the views, shown or not (the seller page sits in My Account's pager). */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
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
