package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A36 welcome: on the first launch the landing tab pushes the welcome page, which offers a signed-out
 * user the sign-in actions; Skip marks the first launch done and returns to the landing page.
 */
@RunWith(RobolectricTestRunner::class)
class AucWelcomeFragmentTest {

    @Test
    fun firstLaunchShowsWelcomeAndSkipReturnsToLanding() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(PreferenceUtils.isFirstTimeLaunch())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, launch).setup().get()

        val welcome = waitForTop(activity) { it is AucWelcomeFragment }
        val page = welcome.requireView()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.login_action_group)!!.visibility)
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.btn_go_picker)!!.visibility)

        assertTrue(page.findViewById<View>(R.id.btn_skip)!!.performClick())
        val landing = waitForTop(activity) { it is AucLandingPageFragment }
        assertTrue(landing.isResumed)
        assertFalse(PreferenceUtils.isFirstTimeLaunch())
    }

    private fun waitForTop(activity: ECAuctionActivity, wanted: (androidx.fragment.app.Fragment?) -> Boolean): androidx.fragment.app.Fragment {
        val deadline = System.currentTimeMillis() + 15_000
        while (!wanted(activity.navigationController.topFragment) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        val top = activity.navigationController.topFragment
        assertTrue("top fragment: $top", wanted(top))
        return top!!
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
