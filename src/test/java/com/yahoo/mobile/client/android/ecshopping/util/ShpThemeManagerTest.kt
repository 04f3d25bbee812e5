package com.yahoo.mobile.client.android.ecshopping.util

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import com.quatador.mobile.platform.phoenix.core.ThemeManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.init.ShpSdkInitializer
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job S21: the dark-mode option picks the Shopping theme that activities are styled with. */
@RunWith(RobolectricTestRunner::class)
class ShpThemeManagerTest {

    private fun styledActivity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        ShpThemeManager.applyTheme(controller.get())
        return controller.setup().get()
    }

    @Test
    fun darkModeOptionSwitchesTheShoppingTheme() {
        val app = RuntimeEnvironment.getApplication()
        ContextRegistry.setApplicationContextRef(WeakReference(app))
        // The user chose "on" earlier; the part's start reads it back.
        ShpPreferenceUtils.darkModeOption = ShpDarkModeOption.ALWAYS_ON.nightMode
        ShpSdkInitializer().initTheme(app)

        assertEquals(R.style.Theme_Shopping_Dark, ShpThemeManager.themeResId)
        assertEquals(R.style.Theme_Phoenix_DayNight_Default, ThemeManager.themeResId)
        assertTrue(ShpSystemUiUtils.isNightModeActive(app))
        val dark = styledActivity().getStyledAttrs()
        assertEquals(Color.WHITE, dark.getColor(R.attr.shpTextPrimary))

        // Switching the option off, as the settings dialog does.
        ShpPreferenceUtils.darkModeOption = ShpDarkModeOption.ALWAYS_OFF.nightMode
        ShpThemeManager.updateThemeOption(app, ShpDarkModeOption.ALWAYS_OFF)
        assertEquals(R.style.Theme_Shopping_Light, ShpThemeManager.themeResId)
        assertFalse(ShpSystemUiUtils.isNightModeActive(app))
        val light = styledActivity().getStyledAttrs()
        assertEquals(Color.WHITE, light.getColor(R.attr.shpBackgroundLevel1))
        assertEquals(0xFF232A31.toInt(), light.getColor(R.attr.shpTextPrimary))
    }
}
