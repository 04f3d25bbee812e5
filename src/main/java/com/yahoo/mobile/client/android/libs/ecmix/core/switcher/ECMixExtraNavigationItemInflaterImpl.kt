/*
 * Inflates the entry view for the extra navigation item. It picks the auction, shopping or store
 * layout binding by the current property, then makes its propertySwitchLayout visible and returns
 * the root view.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.ViewAuctionEntryBinding
import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.ViewShoppingEntryBinding
import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.ViewStoreEntryBinding
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemInflater

class ECMixExtraNavigationItemInflaterImpl(private val currentProperty: ECSuperProperty) :
    ExtraNavigationItemInflater {
    override fun inflate(context: Context): View {
        // This when expression has no else, so it compiles only while these three branches cover
        // every ECSuperProperty value. Each binding is inflated with no parent view.
        return when (currentProperty) {
            ECSuperProperty.Auction -> {
                ViewAuctionEntryBinding.inflate(LayoutInflater.from(context)).run {
                    propertySwitchLayout.visibility = View.VISIBLE
                    root
                }
            }
            ECSuperProperty.Shopping -> {
                ViewShoppingEntryBinding.inflate(LayoutInflater.from(context)).run {
                    propertySwitchLayout.visibility = View.VISIBLE
                    root
                }
            }
            ECSuperProperty.Store -> ViewStoreEntryBinding.inflate(LayoutInflater.from(context)).run { propertySwitchLayout.visibility = View.VISIBLE; root }
        }
    }
}
