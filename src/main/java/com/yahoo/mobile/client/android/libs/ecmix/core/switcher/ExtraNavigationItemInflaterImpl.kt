/*
 * Builds the view for the extra navigation item on each inflate call. The current property chooses
 * between the auction and store entry layouts. The host property, plus a per-instance cold-start
 * flag in the store case, decides whether the animation view or the plain switch layout is
 * visible. Each branch sets both visibilities, so exactly one of the two shows.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible

import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.ViewAuctionEntryBinding
import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.ViewStoreEntryBinding
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemInflater

class ExtraNavigationItemInflaterImpl(
    private val currentProperty: ECSuperProperty,
    private val hostProperty: ECSuperProperty
) : ExtraNavigationItemInflater {

    // The store animation is shown only on the first inflation in the store host.
    private var isStoreColdStart = true

    private fun getInflatedView(context: Context) : View {
        when (currentProperty) {
            ECSuperProperty.Auction -> {
                return ViewAuctionEntryBinding.inflate(
                    LayoutInflater.from(
                        context
                    )
                ).apply {
                    // In an auction host the animation shows on every inflation, with no
                    // cold-start flag as in the store branch.
                    if (hostProperty == ECSuperProperty.Auction) {
                        propertySwitchLottieAnimationView.isVisible = true
                        propertySwitchLayout.isVisible = false
                    } else {
                        propertySwitchLottieAnimationView.isVisible = false
                        propertySwitchLayout.isVisible = true
                    }
                }.root
            }
            ECSuperProperty.Store -> {
                return ViewStoreEntryBinding.inflate(
                    LayoutInflater.from(
                        context
                    )
                ).apply {
                    // Example: in a store host, the first call shows the animation and clears the
                    // flag, and a second call on the same instance takes the else branch and shows
                    // the layout. A store view in an auction host always shows the layout.
                    if (hostProperty == ECSuperProperty.Store && isStoreColdStart) {
                        propertySwitchLottieAnimationView.isVisible = true
                        propertySwitchLayout.isVisible = false
                        isStoreColdStart = false
                    } else {
                        propertySwitchLottieAnimationView.isVisible = false
                        propertySwitchLayout.isVisible = true
                    }
                }.root
            }
            else -> {
                // Any ECSuperProperty other than Auction or Store ends here, so inflate yields no
                // view for it.
                throw IllegalStateException("Unsupported property: $currentProperty")
            }
        }
    }

    override fun inflate(context: Context): View {
        return getInflatedView(context)
    }
}
