package com.yahoo.mobile.client.android.ecauction.tabbar

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.libs.ecmix.core.R as SwitchR
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Switch to Shopping: in the started program, the Auction tab bar's switch item (its shown
 * word) opens the property switch sheet, and its shown Shopping row starts Shopping's main screen
 * marked as a switch.
 */
@RunWith(RobolectricTestRunner::class)
class PropertySwitchFromAuctionTest {

    @Test
    fun shoppingRowStartsTheShoppingScreen() {
        val auction = AucProgram.start()

        val shopping = AucProgram.switchToShopping(auction)

        assertTrue(shopping.intent.extras.toString(), shopping.intent.hasExtra("com.yahoo.mobile.client.android.ecmix.property_switched"))
        assertTrue(!shopping.isFinishing)
        val sheet = auction.supportFragmentManager.findFragmentByTag("ECMixPropertySwitchDialogFragment") as DialogFragment?
        assertTrue(sheet?.dialog == null || !sheet.dialog!!.isShowing)
        // Shopping's tab bar shows its own switch item, the way back to Auction.
        val switchItem = shopping.getString(SwitchR.string.property_switch_entry)
        assertTrue(AucProgram.shownTexts(shopping).toString(), AucProgram.waitFor { switchItem in AucProgram.shownTexts(shopping) })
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
