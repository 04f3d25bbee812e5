package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.adapters.SpecialOfferAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterEventHub

/**
 * Routes clicks on the special offer rows to the fragment's special offer click listener.
 */
internal class SpecialOfferEventListener(
    private val fragment: ItemPageFragment
) : (AdapterEventHub) -> Unit {
    override fun invoke(eventHub: AdapterEventHub) {
        eventHub.setOnClickListener(
            SpecialOfferAdapter.SpecialOfferViewHolder::class.java,
            fragment.specialOfferClickListener
        )
    }
}
