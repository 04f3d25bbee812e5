package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A28 my account & settings: a signed-out user who taps the My Account tab sees the account page
 * with the sign-in button in place of the member details, and the button opens the sign-in screen;
 * the home button there opens the settings, whose rows show and whose account row asks to sign in.
 */
@RunWith(RobolectricTestRunner::class)
class AucMyAccountFragmentTest {

    @Test
    fun signedOutUserSeesTheSignInEntry() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PreferenceUtils.setNotFirstTimeLaunch() // a returning user: no welcome page
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.tab_my_account
        var account: AucMyAccountFragment? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (account?.view?.findViewById<View>(R.id.btn_login)?.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            account = activity.navigationController.topFragment as? AucMyAccountFragment
            Thread.sleep(20)
        }
        assertNotNull("top fragment: ${activity.navigationController.topFragment}", account)
        val page = account!!.requireView()
        val signIn = page.findViewById<View>(R.id.btn_login)!!
        assertEquals(View.VISIBLE, signIn.visibility)

        val memberDetails = page.findViewById<View>(R.id.vg_my_account_user_info)!!.visibility
        assertSignInStarts(activity) { assertTrue(signIn.performClick()) }

        // The home button on My Account opens the settings, whose account row also asks to sign in.
        assertTrue(activity.findViewById<View>(R.id.ib_fake_home)!!.performClick())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val settings = activity.navigationController.topFragment
        assertTrue("top fragment: $settings", settings is AucSettingsFragment)
        val rows = settings!!.requireView()
        for (row in listOf(R.id.vdtv_settings_chat_settings, R.id.vdtv_settings_legal_name_verify, R.id.vdtv_settings_member_verification_state)) {
            assertEquals(View.VISIBLE, rows.findViewById<View>(row)!!.visibility)
        }
        assertSignInStarts(activity) { assertTrue(rows.findViewById<View>(R.id.vdtv_settings_auction_account)!!.performClick()) }

        // Signed out, the member details (name, id, rating) are not shown.
        assertEquals(View.GONE, memberDetails)
    }

    /** [tap] opens the sign-in screen; the user then backs out of it. */
    private fun assertSignInStarts(activity: ECAuctionActivity, tap: () -> Unit) {
        tap()
        shadowOf(Looper.getMainLooper()).idle()
        val started: Intent? = shadowOf(activity).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, started?.component?.className)
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            LocalOutsideServices.shared()
        }
    }
}
