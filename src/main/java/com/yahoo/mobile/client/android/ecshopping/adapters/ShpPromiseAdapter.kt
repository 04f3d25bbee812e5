/*
 * Shows each entry of one ShpItemPagePromises object's details list as a RecyclerView row. The
 * adapter reads the row count and each item straight from that list, so a null list gives zero
 * rows. Each view holder works out the text color and tinted icon once, from the shared promises
 * object, when it is created. After that, bind only copies per-row values into the views.
 * onBindViewHolder calls setData with the position and item before bind.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetPromiseBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpPromiseAdapter(
    private val itemPagePromises: ShpItemPagePromises
) : ShpDelegationAdapter() {

    override fun getItemCount(): Int {
        return itemPagePromises.details?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each new holder gets the adapter's configuration applied before it is ever bound.
        return PromiseViewHolder(parent, itemPagePromises).also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // getOrNull skips positions outside the list; holders of other types get only the
        // superclass binding.
        itemPagePromises.details?.getOrNull(position)?.let { item ->
            if (holder is PromiseViewHolder) {
                holder.setData(position = position, data = item)
                holder.bind(itemPagePromise = item)
            }
        }
    }

    class PromiseViewHolder private constructor(
        private val binding: ShpListitemBottomSheetPromiseBinding,
        itemPagePromises: ShpItemPagePromises
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(
            parent: ViewGroup,
            itemPagePromises: ShpItemPagePromises
        ) : this(
            binding = ShpListitemBottomSheetPromiseBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            itemPagePromises = itemPagePromises
        )

        @ColorRes
        private val contentColorRes: Int

        private val iconDrawable: Drawable?

        init {
            // The theme attribute from the promises object is resolved against this holder's
            // context into a color resource, used for both the text and the icon tint.
            contentColorRes =
                itemView.context.getStyledAttrs().getColorRes(itemPagePromises.contentColorAttrRes)

            // The icon is built once per holder and reused for every row it binds, since all rows
            // share the same icon and color.
            iconDrawable = ShpDrawableUtils.getTintDrawable(
                context = itemView.context,
                drawableResId = itemPagePromises.icon,
                colorResId = contentColorRes
            )

            eventHub {
                setClickableViews(
                    itemView
                )
            }
        }

        fun bind(
            itemPagePromise: ShpItemPagePromise
        ) {
            binding.promise.apply {
                text = itemPagePromise.title
                setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        contentColorRes
                    )
                )
                setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null)
            }

            binding.checkPromiseLink.apply {
                // Visibility is set on every bind, because a recycled holder may still show the
                // link from an earlier item.
                isVisible = (itemPagePromise.targetFragment != null)
            }

            binding.desc.apply {
                text = itemPagePromise.description
            }

            // The tag points to the item currently bound, so code holding only the view can reach
            // that item.
            itemView.tag = itemPagePromise
        }
    }
}
