/*
 * Shows the detail entries of one ItemPagePromises object as RecyclerView rows, one row per entry.
 * Each holder gets the whole promises object and, when it is built, resolves a content colour and
 * a tinted icon once. After that, bind fills the text, description and link visibility for each
 * entry. Row count and binding both read the same details list, and a null list gives zero rows.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetPromiseBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class PromiseAdapter(
    private val itemPagePromises: ItemPagePromises
) : DelegationAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result = PromiseViewHolder(parent, itemPagePromises)
        // Applies the adapter's inherited configuration to the new holder before RecyclerView
        // receives it.
        configuration.applyTo(result)

        return result
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The superclass binding runs first. getOrNull then skips any position outside details, so
        // a holder with no matching entry keeps its old content.
        super.onBindViewHolder(holder, position)
        itemPagePromises.details?.getOrNull(position)?.let { data ->
            (holder as? PromiseViewHolder)?.run {
                // setData receives the position and entry before bind fills the views.
                setData(position, data)
                bind(data)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemPagePromises.details?.size ?: 0
    }

    class PromiseViewHolder private constructor(
        private val binding: ShpListitemBottomSheetPromiseBinding, promises: ItemPagePromises
    ): RecyclerView.ViewHolder(binding.root) {

        @ColorRes
        private val promiseContentColorRes = itemView.context.getStyledAttrs().getColorRes(promises.contentColorAttrRes)
        /**
         * Built once per holder and reused as the same drawable instance for each entry this
         * holder later shows.
         */
        private val promiseIconDrawable = DrawableUtils.getTintDrawable(
            itemView.context, promises.icon, promiseContentColorRes
        )

        init {
            // Registered once here rather than on every bind, because the clickable view never
            // changes.
            eventHub { setClickableViews(arrayOf(itemView)) }
        }

        fun bind(itemPagePromise: ItemPagePromise) {
            binding.promise.run {
                text = itemPagePromise.title
                setTextColor(ContextCompat.getColor(itemView.context, promiseContentColorRes))
                setCompoundDrawablesWithIntrinsicBounds(promiseIconDrawable, null, null, null)
            }

            // The link indicator shows only when the entry has a targetFragment.
            binding.checkPromiseLink.isVisible = itemPagePromise.targetFragment != null
            binding.desc.text = itemPagePromise.description
            // Keeps the currently bound entry on the row view and replaces it each time the holder
            // is rebound.
            itemView.tag = itemPagePromise
        }

        /**
         * Inflates without attaching to the parent, because RecyclerView adds the row itself.
         */
        constructor(parent: ViewGroup, itemPagePromises: ItemPagePromises): this(
            ShpListitemBottomSheetPromiseBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            itemPagePromises
        )
    }
}
