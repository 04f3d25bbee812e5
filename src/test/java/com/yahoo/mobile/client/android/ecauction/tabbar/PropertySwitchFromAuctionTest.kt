package com.yahoo.mobile.client.android.ecauction.tabbar

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A35 switch to Shopping: in the started program, the Auction tab bar's extra item opens the
 * property switch sheet, and its Shopping row starts Shopping's main screen marked as a switch.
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
