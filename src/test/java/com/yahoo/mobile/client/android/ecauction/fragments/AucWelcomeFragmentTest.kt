package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Welcome: on the first launch the landing tab pushes the welcome page, which offers a signed-out
 * user the sign-in actions; Skip marks the first launch done and returns to the landing page.
 */
@RunWith(RobolectricTestRunner::class)
class AucWelcomeFragmentTest {

    @Test
    fun firstLaunchShowsWelcomeAndSkipReturnsToLanding() {
        val activity = AucProgram.start(firstRun = true)

        assertTrue("top fragment: ${activity.navigationController.topFragment}", AucProgram.waitFor { activity.navigationController.topFragment is AucWelcomeFragment })
        val page = activity.navigationController.topFragment!!.requireView()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.login_action_group)!!.visibility)
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.btn_go_picker)!!.visibility)
        // The signed-out user sees the sign-in and skip actions.
        val skip = activity.getString(R.string.ecsuper_skip)
        val shown = AucProgram.shownTexts(activity)
        assertTrue(shown.toString(), shown.containsAll(listOf(activity.getString(R.string.auc_welcome_login), skip)))

        AucProgram.tap(activity, skip)
        assertTrue("top fragment: ${activity.navigationController.topFragment}", AucProgram.waitFor { activity.navigationController.topFragment is AucLandingPageFragment })
        assertTrue(activity.navigationController.topFragment!!.isResumed)
        assertFalse(PreferenceUtils.isFirstTimeLaunch())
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
