/*
 * Card that shows a trending topic as a title plus three product thumbnails, each with a mask
 * shown over adult products. Callers can first check a Data with isValid. setData then fills the
 * title and the three image slots from the first three products. clickableViews exposes those
 * image views in slot order.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTrendingTopicCardBinding
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.load
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class TrendingTopicCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.cardViewStyle,
) : CardView(context, attrs, defStyleAttr) {

    data class Data(
        val id: String,
        val title: String,
        val products: List<MNCProduct>,
    ) {
        /**
         * True only for a non-empty id and title and exactly three products; for example, two
         * products or an empty title makes it false.
         */
        fun isValid(): Boolean {
            return id.isNotEmpty() && title.isNotEmpty() && products.size == 3 && products.all { it != null }
        }
    }

    /**
     * Inflated with this card as parent, so the layout's views are part of the card as soon as it
     * is constructed.
     */
    val binding = StoItemStoreTrendingTopicCardBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Index 0, 1 and 2 match productImage1 to productImage3 and thus products 0 to 2 in setData.
     */
    val clickableViews: List<ECSuperImageView> = binding.run {
        listOf(
            productImage1,
            productImage2,
            productImage3,
        )
    }

    /**
     * Uses getOrNull, so fewer than three products does not throw: a missing slot gets a null
     * image URL and a hidden mask.
     */
    fun setData(data: Data) {
        binding.run {
            title.text = data.title

            productImage1.load(
                data.products.getOrNull(0)?.getDefaultImageUrl(),
                data.products.getOrNull(0)?.isAdultProduct ?: false
            )

            // The adult flag both goes to load and shows this mask over the first image; a missing
            // product counts as not adult.
            restrictedMask1.isVisible = data.products.getOrNull(0)?.isAdultProduct ?: false

            productImage2.load(
                data.products.getOrNull(1)?.getDefaultImageUrl(),
                data.products.getOrNull(1)?.isAdultProduct ?: false
            )

            restrictedMask2.isVisible = data.products.getOrNull(1)?.isAdultProduct ?: false

            productImage3.load(
                data.products.getOrNull(2)?.getDefaultImageUrl(),
                data.products.getOrNull(2)?.isAdultProduct ?: false
            )

            restrictedMask3.isVisible = data.products.getOrNull(2)?.isAdultProduct ?: false
        }
    }
}
