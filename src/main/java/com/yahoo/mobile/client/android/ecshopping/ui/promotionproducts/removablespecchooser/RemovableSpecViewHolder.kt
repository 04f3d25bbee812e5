/*
 * One row of the removable-spec list, showing a product's image, title, joined option values,
 * price and an optional horizontal strip of gift previews. The nested gift list and its
 * `DelegationAdapter` are set up once when the holder is created. After that, `bindViewHolder`
 * only refills the data, so a recycled holder reuses them. The remove button is registered with
 * `eventHub` here, and the click itself is handled by whoever listens on the parent adapter.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemRemovableSpecBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.GiftPreviewAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class RemovableSpecViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.shp_item_removable_spec,
        parent,
        false
    )
) {
    private val binding = ShpItemRemovableSpecBinding.bind(itemView)
    private val giftPreviewAdapter = DelegationAdapter()

    init {
        itemView.context.run {
            initGiftPreview(this)
        }
        eventHub(this) {
            setClickableViews(binding.removeButton)
        }
    }

    /**
     * Joins each variant's option value, followed by its first sub-option's value when it has one.
     * A variant with a null option value is skipped along with its sub-options. For example, Red
     * (sub-options L, XL), a variant with a null value, and Blue give "Red, L, Blue". An empty
     * list gives an empty string.
     */
    private fun getFormatOptionValue(variants: List<Variant>): String {
        if (variants.isEmpty()) return ""
        val valueList = mutableListOf<String>()
        for (variant in variants) {
            variant.optionValue?.let { optionValue ->
                valueList.add(optionValue)
                variant.subOptions?.let { subOptions ->
                    if (subOptions.isNotEmpty()) {
                        val subOptionValue = variant.subOptions[0].optionValue
                        valueList.add(subOptionValue)
                    }
                }
            }
        }
        return valueList.joinToString(", ")
    }

    private fun initGiftPreview(context: Context) {
        giftPreviewAdapter.addAdapterDelegate(
            R.layout.shp_item_gift_preview,
            GiftPreviewAdapterDelegate()
        )

        binding.giftPreview.run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = giftPreviewAdapter
            setHasFixedSize(true)
        }
    }

    fun bindViewHolder(spec: RemovableSpec) {
        binding.removableProductImage.loadURL(spec.imageUrl)
        binding.removableProductTitle.text = spec.title
        binding.removableOptionValue.text = getFormatOptionValue(spec.variants)
        binding.removableProductPrice.text = ShpStringUtils.getPrice(spec.price)

        // Because holders are recycled, both branches set visibility. In the hidden branch the
        // gift adapter keeps its old data but is not shown.
        if (spec.hasGiftPreviews()) {
            binding.giftTag.visibility = View.VISIBLE
            binding.giftPreview.visibility = View.VISIBLE
            giftPreviewAdapter.setData(spec.giftPreviews)
        } else {
            binding.giftTag.visibility = View.GONE
            binding.giftPreview.visibility = View.GONE
        }
    }
}
