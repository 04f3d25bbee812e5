/*
 * Binds an ECStore into a store list row: name, average rating, a main image with a fallback, a
 * heart button tied to the store, and an item count text. The whole row is registered with the
 * event hub for both clicks and long clicks. The item count view is hidden in init, yet bindTo
 * still fills it with a two-colour spannable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoStoreViewHolder(
    private val binding: StoItemStoreBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemStoreBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        // remove store item count
        binding.listitemStorelistStoreItemCount.visibility = View.GONE

        eventHub {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
        }
    }

    /**
     * Builds "<value> <unit>" with the number in sto_blue and the unit in sto_text_black; for
     * value 12 the first span covers 0 to 2 and the second starts at 3, skipping the space.
     */
    private fun createItemCountSpannable(value: Int): SpannableStringBuilder {
        val valueStr = value.toString()
        val unitStr = string(R.string.sto_frg_store_list_item_unit)
        val valueColor = color(R.color.sto_blue)
        val unitColor = color(R.color.sto_text_black)
        val builder = SpannableStringBuilder()
            .append(valueStr).append(" ").append(unitStr)
        builder.setSpan(
            ForegroundColorSpan(valueColor),
            0,
            valueStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(unitColor),
            valueStr.length + 1,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    fun bindTo(store: ECStore) {
        binding.listitemStorelistStoreName.text = store.storeName
        binding.listitemStorelistStoreRating.text = store.ratingAvg

        val largeMainImageUrl: String? = store.largeMainImageUrl
        val largeImageUrl: String? = store.largeImageUrl

        // Prefers largeMainImageUrl, falls back to largeImageUrl, and passes null to load when
        // both are null or empty.
        if (!largeMainImageUrl.isNullOrEmpty())
            binding.listitemStorelistImage.load(largeMainImageUrl)
        else if (!largeImageUrl.isNullOrEmpty())
            binding.listitemStorelistImage.load(largeImageUrl)
        else {
            binding.listitemStorelistImage.load(null)
        }

        binding.heartButton.setStore(store)
        // A null itemCount is shown as 0.
        binding.listitemStorelistStoreItemCount.text = createItemCountSpannable(store.itemCount ?: 0)
    }

    /**
     * Returns this so the call can be chained after construction; a null listener is passed
     * straight to the heart button.
     */
    fun setOnStoreCollectionChangedListener(listener: OnStoreCollectionChangedListener?): StoStoreViewHolder {
        binding.heartButton.setOnStoreCollectionChangedListener(listener)
        return this
    }
}
