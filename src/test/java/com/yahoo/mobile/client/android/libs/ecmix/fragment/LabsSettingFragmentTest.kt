package com.yahoo.mobile.client.android.libs.ecmix.fragment

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationAnimationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Debug tools: the Labs screen's short-animation switch is stored and applied to navigation. */
@RunWith(RobolectricTestRunner::class)
class LabsSettingFragmentTest {

    @Test
    fun shortAnimationSwitchIsStoredAndApplied() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        val fragment = LabsSettingFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val list = fragment.listView
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val stored = activity.getSharedPreferences("com.yahoo.mobile.client.android.ecmix", Context.MODE_PRIVATE)

        fun tapSwitch() { list.getChildAt(0).performClick(); shadowOf(Looper.getMainLooper()).idle() }

        tapSwitch()
        assertEquals(true, stored.getBoolean("enable_labs_short_animation", false))
        assertEquals(R.anim.ecsuper_enter, NavigationAnimationProvider.enterAnimId)
        tapSwitch()
        assertEquals(false, stored.getBoolean("enable_labs_short_animation", true))
        assertEquals(R.anim.ecsuper_enter_legacy, NavigationAnimationProvider.enterAnimId)
        assertEquals(R.anim.ecsuper_pop_exit_legacy, NavigationAnimationProvider.popExitAnimId)
    }
}
