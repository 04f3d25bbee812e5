package com.yahoo.mobile.client.android.ecauction.tabbar

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A35 switch to Shopping: the Auction tab bar's extra item (as the tab bar calls it) opens the
 * property switch sheet, and its Shopping row starts Shopping's main screen marked as a switch.
 */
@RunWith(RobolectricTestRunner::class)
class PropertySwitchFromAuctionTest {

    @Test
    fun shoppingRowStartsTheShoppingScreen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()

        AucEnvironment.config.extraNavigationItemClickListener!!.onExtraNavigationItemClicked(activity)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ECMixPropertySwitchDialogFragment") as DialogFragment
        val shoppingRow = sheet.dialog!!.findViewById<View>(com.yahoo.mobile.client.android.libs.ecmix.core.R.id.ecmix_property_switch_shopping)!!
        assertTrue(shoppingRow.performClick())
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ECShoppingActivity::class.java.name, started.component?.className)
        assertTrue(started.extras.toString(), started.hasExtra("com.yahoo.mobile.client.android.ecmix.property_switched"))
        assertTrue(sheet.dialog == null || !sheet.dialog!!.isShowing)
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
