package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.SpecialOfferAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent

/**
 * Clicks on a special offer row of the older item page: the acquire button asks for the coupon,
 * any other tap opens the offer's page when it has one.
 */
internal class SpecialOfferClickListener(
    private val fragment: ItemPageFragment
) : OnViewHolderClickListener {
    override fun onClicked(event: ViewHolderEvent) {
        val holder = event.holder as? SpecialOfferAdapter.SpecialOfferViewHolder ?: return
        // Clicks on a recycled or detached holder are ignored.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        val offer = holder.configuration.data as? ItemPageSpecialOffer.SpecialOffer ?: return
        val viewModel = fragment.viewModel ?: return

        if (event.view.id == R.id.acquire_coupon) {
            viewModel.onAcquireCouponClick(offer)
                .subscribe({ }, { it.printStackTrace() })
                .also { fragment.compositeDisposable.add(it) }
            viewModel.logSpecialOfferCouponClickEvent()
            return
        }

        val url = offer.url
        if (offer.needCheckPromotionPage() && url != null) {
            fragment.runDeepLink(url)
            if (offer.type == ItemPageSpecialOffer.SpecialOffer.Type.MARKETING_CONTENT) {
                viewModel.logSpecialOfferMarketingContentClickEvent(offer)
            } else {
                viewModel.logSpecialOfferPromotionClickEvent()
            }
        }
    }
}
