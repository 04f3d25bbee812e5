/*
 * Supplies a one-row RecyclerView list for a bottom sheet that shows the subtitle of a single
 * discount-with-purchase offer.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetDiscountWithPurchaseBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

/**
 * Adapter class for the bottom sheet's discount with purchase recyclerview.
 */
class ShpDiscountWithPurchaseAdapter(
    private val discount: ShpItemPageSpecialOffer.DiscountWithPurchaseSpecialOffer
) : RecyclerView.Adapter<ShpDiscountWithPurchaseAdapter.DiscountWithPurchaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscountWithPurchaseViewHolder {
        return DiscountWithPurchaseViewHolder(parent)
    }

    override fun onBindViewHolder(holder: DiscountWithPurchaseViewHolder, position: Int) {
        holder.bind(discount)
    }

    override fun getItemCount(): Int {
        // Always one row, and every bind shows the same offer whatever the position.
        return 1
    }

    /**
     * The layout is inflated against the parent for its layout params but not attached, since
     * RecyclerView attaches holder views itself.
     */
    class DiscountWithPurchaseViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.shp_listitem_bottom_sheet_discount_with_purchase,
                parent,
                false
            )
    ) {
        /**
         * Bound once per holder to the already inflated itemView, so bind only sets text.
         */
        private val binding = ShpListitemBottomSheetDiscountWithPurchaseBinding.bind(itemView)

        fun bind(discount: ShpItemPageSpecialOffer.DiscountWithPurchaseSpecialOffer) {
            // The offer's subtitle goes into the view named title.
            binding.title.text = discount.subtitle
        }
    }
}
