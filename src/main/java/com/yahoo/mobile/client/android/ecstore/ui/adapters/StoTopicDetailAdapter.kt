/*
 * Shows a paged topic detail page in a grid: a header, section titles, a recommended-categories
 * strip, product cards and a no-result card. Each page item's view type picks the holder built in
 * onCreateViewHolder and the binding branch in onBindViewHolder. The city/district and
 * selected-category LiveData are read at bind time. Holder state goes through the shared
 * configuration: it is saved when a view detaches or is recycled and restored after each bind.
 * SpanSizeLookup makes product cards one column wide and every other row full width.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R as ECStoreCoreR
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoTopicDetailPageItem
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoGridProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoNoResultViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSectionTitleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoTopicDetailHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoTopicRecommendedProductsViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoTopicDetailAdapter(
    private val cityDistrictCollection: LiveData<ECCityDistrictCollection?>,
    private val selectedCategory: LiveData<TopicCategory?>) : PagingDataAdapter<StoTopicDetailPageItem, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * For example, with fullSpanSize 2 a product card fills one column, so two sit side by side,
     * while a header or section title fills the whole row. It calls getItemViewType, which throws
     * on a null item.
     */
    class SpanSizeLookup(private val adapter: StoTopicDetailAdapter, private val fullSpanSize: Int) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (adapter.getItemViewType(position) == StoTopicDetailPageItem.ViewType.ProductItem.ordinal) 1 else fullSpanSize
        }
    }

    private var categoryClickListener: StoHorizontalScrollLayout.HorizontalScrollLayoutListener? = null
    /**
     * Set once the recommended categories are first bound and never reset, so their display event
     * is logged at most once per adapter instance.
     */
    private var displayTopicRecommendedCategories: Boolean = false

    /**
     * The listener is passed to header holders only when they are created, so it must be set
     * before the header is first shown; existing holders keep the old one.
     */
    fun setOnCategoryClickListener(callback: StoHorizontalScrollLayout.HorizontalScrollLayoutListener?) {
        this.categoryClickListener = callback
    }

    /**
     * A null item, such as a not-yet-loaded placeholder, has no view type and makes this throw.
     */
    override fun getItemViewType(position: Int): Int = this.getItem(position)?.getViewType()?.ordinal ?: throw IllegalStateException("Unsupported view type at position: $position")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The int is mapped back to the enum; any value with no branch below ends in the else and
        // throws.
        val holder = when (StoTopicDetailPageItem.ViewType.of(viewType)) {
            StoTopicDetailPageItem.ViewType.ProductItem -> {
                StoGridProductViewHolder(parent)
            }
            StoTopicDetailPageItem.ViewType.SectionTitle -> {
                StoSectionTitleViewHolder(parent)
            }
            StoTopicDetailPageItem.ViewType.Header -> {
                StoTopicDetailHeaderViewHolder(parent).apply {
                    setOnClickCategoryListener(categoryClickListener)
                }
            }
            StoTopicDetailPageItem.ViewType.RecommendedCategories -> {
                StoTopicRecommendedProductsViewHolder(parent)
            }
            StoTopicDetailPageItem.ViewType.NoResultCard -> {
                StoNoResultViewHolder(parent).apply {
                    // The icon and text are fixed at creation, because onBindViewHolder has no
                    // branch for this holder.
                    iconView.setImageResource(ECStoreCoreR.drawable.sto_icon_error)
                    textView.text = string(ECStoreCoreR.string.sto_no_product_item)
                }
            }
            else -> {
                throw IllegalStateException("Unsupported view type: $viewType")
            }
        }
        return holder.also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item leaves the holder unbound and skips restoring its state.
        val item = getItem(position) ?: return
        holder.setData(position, item)
        when (holder) {
            is StoProductViewHolder -> {
                // Each cast depends on the view type matching the holder, and a mismatch throws
                // ClassCastException.
                item as StoTopicDetailPageItem.ProductItem
                holder.bindTo(item.product, cityDistrictCollection.value, true, false, true,
                    StoProductViewHolder.ActionType.ADD_TO_FAVORITE)
            }
            is StoTopicDetailHeaderViewHolder -> {
                item as StoTopicDetailPageItem.Header
                // Binding the header throws if no category is selected yet.
                holder.bindTo(item.topicDetail, requireNotNull(selectedCategory.value))
            }
            is StoTopicRecommendedProductsViewHolder -> {
                item as StoTopicDetailPageItem.RecommendedCategories
                holder.bindTo(item.categories)
                if (displayTopicRecommendedCategories.not()) {
                    // We track only the first display of TopicRecommendedProductsViewHolder
                    FlurryTracker.logFlurryEvent("topic_featured_display", ECFlurryParams())
                    displayTopicRecommendedCategories = true
                }
            }
            is StoSectionTitleViewHolder -> {
                item as StoTopicDetailPageItem.SectionTitle
                holder.bindTo(item.title)
            }
            else -> { }
        }
        // State is restored only after binding, so the saved state is applied on top of the new
        // data rather than overwritten by it.
        configuration.restoreState(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // Saving on detach as well as on recycle keeps state for views that scroll off screen but
        // are reattached without a rebind.
        configuration.saveState(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<StoTopicDetailPageItem>() {
            override fun areItemsTheSame(oldItem: StoTopicDetailPageItem, newItem: StoTopicDetailPageItem): Boolean {
                // Items match by view type alone, so any two product cards or any two headers
                // count as the same item, and areContentsTheSame decides whether to rebind.
                return oldItem.getViewType() == newItem.getViewType()
            }

            override fun areContentsTheSame(oldItem: StoTopicDetailPageItem, newItem: StoTopicDetailPageItem): Boolean {
                return if (oldItem is StoTopicDetailPageItem.ProductItem && newItem is StoTopicDetailPageItem.ProductItem) {
                    oldItem.areContentsTheSame(newItem)
                } else {
                    // A non-product item counts as unchanged only when neither version is dirty,
                    // so setting isDirty on either version forces a rebind.
                    oldItem.isDirty.not() && newItem.isDirty.not()
                }
            }
        }
    }
}
