/*
 * Maps a property to the Intent that opens it. Shopping and Auction delegate to the createIntent
 * extension with the given activity, which may be null, while Store has no intent and yields null.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.core.fragments.createIntent
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertyIntentProvider

 class ECMixPropertyIntentProviderImpl : PropertyIntentProvider {
    override fun getPropertyIntent(activity: FragmentActivity?, property: ECSuperProperty): Intent? {
        return when (property) {
            ECSuperProperty.Shopping -> ECSuperProperty.Shopping.createIntent(
                activity = activity,
            )
            ECSuperProperty.Auction -> ECSuperProperty.Auction.createIntent(
                activity = activity,
            )
            ECSuperProperty.Store -> null
        }
    }
}
