/*
 * Shows one cross-property row of search results: a two-coloured title naming the source property,
 * a see-all button, and a horizontal nested list of that property's products. The constructor
 * wires up the inner list once, with CpProductAdapter, a divider and scroll forwarding. bindTo
 * then fills the title, button and list for each bound row. getSavedInstanceState returns the
 * inner list's scroll state, which a caller can pass back as restoreState to keep each row's
 * offset when holders are recycled.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.content.Context
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.CpProductAdapter
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class CpProductsByPropertyViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_cpb_products_by_property)) {

    val titleView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_cpb_title)
    }
    private val seeAllButton: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_cpb_seeall)
    }
    private val productsView: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.ymnc_srp_cpb_product_list)
    }

    /**
     * The owner sets this to receive the inner list's scroll events. Only onScrollStateChanged is
     * forwarded, and the field is read on each event, so it can be assigned or cleared at any
     * time.
     */
    var onScrollListener: RecyclerView.OnScrollListener? = null

    init {
        val context = itemView.context

        productsView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        productsView.adapter = CpProductAdapter()
        productsView.addItemDecoration(createItemDecoration(context))
        productsView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                onScrollListener?.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Registers the see-all button with the event hub as a clickable view and marks
        // productsView as a nested list of this item.
        config {
            eventHub.setClickableViews(seeAllButton)
            setNestedRecyclerViews(listOf(productsView))
        }
    }

    private fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val itemDecorDrawable = drawable(R.drawable.ymnc_divider_cross_property_backfill_products)
        itemDecoration.setDrawable(itemDecorDrawable)
        return itemDecoration
    }

    private fun createTitleSpannable(productProperty: MNCProperty): SpannableString {
        // The app's own property shows a fixed label instead of its name. A null propertyName
        // becomes an empty label, which leaves the primary span empty and makes the whole title
        // secondary-coloured.
        val property = if (productProperty.appProperty == MonocleEnvironment.appProperty) {
            string(R.string.ymnc_cross_property_backfill_current_property)
        } else productProperty.propertyName ?: ""
        val propertyLen = property.length

        val context = itemView.context
        val primaryTextColor = context.getStyledAttrs().getColor(R.attr.ymncTextPrimary)
        val secondaryTextColor = context.getStyledAttrs().getColor(R.attr.ymncTextSecondaryAlt)

        val titleStr = string(
            R.string.ymnc_cross_property_backfill_from,
            property
        )
        // The first propertyLen characters get the primary colour and the rest get the secondary
        // colour. For example, a 4-character label gives spans [0,4) and [4,length).
        return SpannableString(titleStr).apply {
            setSpan(
                ForegroundColorSpan(primaryTextColor),
                0,
                propertyLen,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(secondaryTextColor),
                propertyLen,
                titleStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun bindTo(
        conditionData: MNCSearchConditionData,
        trackingParams: MNCTrackingParams,
        productProperty: MNCProperty,
        cpSearchResult: MNCSearchResult?,
        restoreState: Parcelable?
    ) {
        titleView.text = createTitleSpannable(productProperty)

        // See all button
        cpSearchResult?.takeIf { it.total > 20 }?.apply {
            // This is reached only when a result exists and its total is above 20: a total of 21
            // shows the button and 20 hides it. The property is stored as a tag on the button.
            seeAllButton.visibility = View.VISIBLE
            seeAllButton.setText(R.string.ymnc_cross_property_backfill_all)
            seeAllButton.setTag(R.id.ymnc_srp_tag_cpb_property, productProperty)
        } ?: run {
            // Runs for a null result or a total of 20 or less. INVISIBLE keeps the button's space
            // in the layout.
            seeAllButton.visibility = View.INVISIBLE
        }

        cpSearchResult?.run {
            (productsView.adapter as CpProductAdapter).setData(
                productProperty,
                this,
                conditionData,
                trackingParams
            )
        }
        // apply returns the non-null state, so the reset runs only when restoreState is null.
        // Without it, a recycled holder would keep the previous row's scroll offset.
        restoreState?.apply {
            productsView.layoutManager?.onRestoreInstanceState(this)
        } ?: run {
            productsView.scrollToPosition(0) // reset the scroll position.
        }
    }

    /**
     * Returns the layout manager's state, for the caller to hand back to bindTo as restoreState.
     */
    fun getSavedInstanceState(): Parcelable? = productsView.layoutManager?.onSaveInstanceState()
}
