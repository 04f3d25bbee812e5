/*
 * Opens My Account through the bottom navigation, taps the ib_fake_home button to reach
 * AucSettingsFragment and taps its Labs row. AucPreferenceActivity is then built from the recorded
 * intent, and LabsSettingFragment is expected in main_frame. Two taps on the first list row toggle
 * the short-animation switch. After each tap the test checks the stored boolean in the ecmix
 * shared preferences and NavigationAnimationProvider's animation ids. The @BeforeClass hook
 * creates the shared LocalOutsideServices before any test starts the app.
 */
package com.yahoo.mobile.client.android.libs.ecmix.fragment

import android.content.Context
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.activity.AucPreferenceActivity
import com.yahoo.mobile.client.android.ecauction.fragments.AucSettingsFragment
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationAnimationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.yahoo.mobile.client.android.ecauction.core.R as AucR

/**
 * Labs: from My Account's settings the user opens Labs (the settings screen's Labs row starts the
 * preference activity on the Labs screen); its short-animation switch is stored and applied to
 * navigation.
 */
@RunWith(RobolectricTestRunner::class)
class LabsSettingFragmentTest {

    @Test
    fun shortAnimationSwitchIsStoredAndApplied() {
        val auction = AucProgram.start()
        auction.findViewById<BottomNavigationView>(AucR.id.bottom_navigation)!!.selectedItemId = AucR.id.tab_my_account
        // The button is only clicked once it is shown, after the My Account tab has been laid out.
        assertTrue(AucProgram.waitFor { auction.findViewById<View>(AucR.id.ib_fake_home)?.isShown == true })
        assertTrue(auction.findViewById<View>(AucR.id.ib_fake_home)!!.performClick())
        assertTrue(AucProgram.waitFor { (auction.navigationController.topFragment as? AucSettingsFragment)?.view != null })
        // performClick returns true only if a click listener ran, so a Labs row without a handler
        // fails here.
        assertTrue(auction.navigationController.topFragment!!.requireView().findViewById<View>(AucR.id.vdtv_settings_labs)!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
        // The Labs row starts an activity rather than pushing a fragment, so the recorded intent
        // is used to build it.
        val started = shadowOf(auction).nextStartedActivity
        assertEquals(AucPreferenceActivity::class.java.name, started?.component?.className)

        val activity = Robolectric.buildActivity(AucPreferenceActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(AucR.id.main_frame)
        assertTrue("shown: $fragment", fragment is LabsSettingFragment)
        // listView is the preference fragment's RecyclerView. Its child 0 is taken to be the
        // short-animation row.
        val list = (fragment as LabsSettingFragment).listView
        // The Labs screen shows its short-animation switch.
        val shown = AucProgram.waitFor { "Short animation" in AucProgram.shownTexts(activity) }
        assertTrue(AucProgram.shownTexts(activity).toString(), shown)
        val stored = activity.getSharedPreferences("com.yahoo.mobile.client.android.ecmix", Context.MODE_PRIVATE)

        // Each tap drains the looper so the preference write and its listener have run before the
        // asserts.
        fun tapSwitch() { list.getChildAt(0).performClick(); shadowOf(Looper.getMainLooper()).idle() }

        tapSwitch()
        // The default false means a missing key fails this check.
        assertEquals(true, stored.getBoolean("enable_labs_short_animation", false))
        assertEquals(R.anim.ecsuper_enter, NavigationAnimationProvider.enterAnimId)
        tapSwitch()
        // The default true means only a stored false passes, not a removed key.
        assertEquals(false, stored.getBoolean("enable_labs_short_animation", true))
        assertEquals(R.anim.ecsuper_enter_legacy, NavigationAnimationProvider.enterAnimId)
        assertEquals(R.anim.ecsuper_pop_exit_legacy, NavigationAnimationProvider.popExitAnimId)
    }

    companion object {
        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            // Creating the shared services here puts them in place before AucProgram.start runs in
            // the test.
            LocalOutsideServices.shared()
        }
    }
}
