/*
 * Builds the intents that switch into the Auction or Shopping activity. Each intent carries a
 * property_switched extra holding the target property object.
 */
@file:JvmName("ECMixPropertySwitchDialogFragmentKt")

package com.yahoo.mobile.client.android.libs.ecmix.core.fragments

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

fun ECSuperProperty.Auction.createIntent(activity: FragmentActivity?): Intent {
    return Intent(activity, ECAuctionActivity::class.java).apply {
        putExtra("com.yahoo.mobile.client.android.ecmix.property_switched", this@createIntent)
        // Only the Auction switch turns the splash screen off; the Shopping intent sets no such
        // extra.
        putExtra("enable_splash_screen", false)
    }
}

fun ECSuperProperty.Shopping.createIntent(activity: FragmentActivity?): Intent {
    return Intent(activity, ECShoppingActivity::class.java).apply {
        putExtra("com.yahoo.mobile.client.android.ecmix.property_switched", this@createIntent)
    }
}
