/*
 * Shows a horizontal, one-row list of related stores inside a FrameLayout, with its height fixed
 * to the natural height of one item. setData stores the source store and collection, submits the
 * stores to the adapter and posts a scroll that restores an earlier position. When scrolling
 * settles, the first visible position and its left edge are reported to the scroll listener, so a
 * caller can pass them back to setData later. Item clicks go through the adapter's event hub to
 * the item click listener, and like-button changes log a tracking event.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreViewAlsoViewBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoViewSimilarStoreListLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class StoSimilarStoreListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with this as the parent attaches the layout's views directly to this FrameLayout.
     */
    private val binding = StoViewSimilarStoreListLayoutBinding.inflate(LayoutInflater.from(context), this)
    private val storeAdapter = SimilarStoreAdapter()
    private val storeLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    /**
     * Set in onFinishInflate and used by setData to adjust offsets for position 0, so setData
     * should run after inflation finishes.
     */
    private var firstItemLeftDividerSize = 0

    private var sourceStore: ECStore? = null
    private var relatedStoreCollection: ECRelatedStoreCollection? = null

    private var itemClickListener: OnSimilarStoreItemClickListener? = null
    private var scrollChangeListener: OnSimilarStoreScrollChangeListener? = null

    /**
     * Inflates one throwaway item with no parent and measures it unconstrained, so the list height
     * equals one item's natural height. The list must be laid out in a ConstraintLayout, or the
     * layout-params cast fails.
     */
    private fun updateRecyclerViewHeight() {
        val view = StoItemStoreViewAlsoViewBinding.inflate(LayoutInflater.from(context))
        view.root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        this.binding.similarStoreList.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = view.root.measuredHeight
        }
    }

    /**
     * All list wiring happens here, so it runs only when the framework calls onFinishInflate. The
     * listener properties declared further down are already initialized by then, because
     * construction has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val sideSpacing: Int = getDpInt(8)
        val itemDivider: Int = pixelSize(R.dimen.sto_view_also_view_side_item_divider_size)
        firstItemLeftDividerSize = itemDivider

        // Must be set before any view holder exists, because onCreateViewHolder copies the current
        // listener into each new holder only once.
        storeAdapter.setOnLikeButtonClickListener(onLikeButtonClicked)

        storeAdapter.eventHub {
            setOnClickListener(SimilarStoreViewHolder::class.java, onStoreClicked)
        }

        binding.similarStoreList.apply {
            adapter = storeAdapter
            layoutManager = storeLayoutManager

            addItemDecoration(SimilarStoreItemDecoration(sideSpacing, itemDivider))
            addOnScrollListener(onScrollChanged)
        }

        updateRecyclerViewHeight()
    }

    /**
     * Set related store data.
     * @param sourceStore The source store of the [relatedStoreCollection].
     * @param relatedStoreCollection The related store collection.
     * @param scrollInformation Last scrolling information. Only [RecyclerView.SCROLL_STATE_IDLE] inform be provided.
     */
    fun setData(sourceStore: ECStore, relatedStoreCollection: ECRelatedStoreCollection,
                scrollInformation: ScrollInformation?) {
        this.sourceStore = sourceStore
        this.relatedStoreCollection = relatedStoreCollection
        storeAdapter.submitList(relatedStoreCollection.stores)
        // A stored offset for position 0 is reduced by the first-item divider size. With a divider
        // of 12 and a saved offset of 20, the scroll uses offset 8. Without saved information, the
        // list scrolls to item 0 with an offset equal to the divider size.
        val (scrollToPosition, scrollOffsetPixels) = scrollInformation?.let {
            val offset = if (it.itemPosition == 0) {
                it.offset - firstItemLeftDividerSize
            } else {
                it.offset
            }
            it.itemPosition to offset
        } ?: (0 to firstItemLeftDividerSize)
        // Posting defers the scroll to a later main-thread pass instead of running it inside
        // setData.
        binding.similarStoreList.post {
            storeLayoutManager.scrollToPositionWithOffset(scrollToPosition, scrollOffsetPixels)
        }
    }

    fun setOnSimilarStoreItemClickListener(listener: OnSimilarStoreItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnSimilarStoreScrollChangeListener(listener: OnSimilarStoreScrollChangeListener?) {
        scrollChangeListener = listener
    }

    /**
     * Reports only when the state becomes idle, and only after both a listener and a collection
     * are set. With no visible item, the position is RecyclerView.NO_POSITION and the offset falls
     * back to 0.
     */
    private val onScrollChanged = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val listener = scrollChangeListener ?: return
            val relatedStoreCollection = relatedStoreCollection ?: return
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val position = storeLayoutManager.findFirstVisibleItemPosition()
                listener.onSimilarStoreScrollChanged(relatedStoreCollection, ScrollInformation(
                    position, storeLayoutManager.findViewByPosition(position)?.left ?: 0
                ))
            }
        }
    }

    /**
     * Ignores clicks before setData has supplied a source store. It also ignores clicks whose
     * holder data is not a related store. That data is what onBindViewHolder stored through
     * holder.setData.
     */
    private val onStoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val sourceStore = sourceStore ?: return
            val relatedStore = event.holder.getConfiguration().data
                as? ECRelatedStoreCollection.ECRelatedStore ?: return
            itemClickListener?.onSimilarStoreItemClick(event.view, sourceStore, relatedStore)
        }
    }

    /**
     * Called by each item's collection button. The source store becomes the content and the
     * changed store becomes the target. The content fields are null if setData has not run yet.
     */
    private val onLikeButtonClicked = object : OnStoreCollectionChangedListener {
        override fun onStoreCollectionChanged(view: View, store: ECStore, liked: Boolean) {
            val flurryParams = ECFlurryParams()

            flurryParams.targetType = "favorite"
            flurryParams.contentId = sourceStore?.storeId
            flurryParams.contentName = sourceStore?.storeName

            flurryParams.targetId = store.storeId
            flurryParams.targetName = store.storeName

            FlurryTracker.logFlurryEvent("explorestores_similarity_click", flurryParams)
        }
    }

    /**
     * The list adapter diffs submitted lists with diffCallback. The event-hub configuration
     * delegated to DefaultConfigurableAdapter is applied to every holder it creates.
     */
    private class SimilarStoreAdapter: ListAdapter<ECRelatedStoreCollection.ECRelatedStore, SimilarStoreViewHolder>(
        diffCallback
    ), ConfigurableAdapter by DefaultConfigurableAdapter() {
        private var likeButtonClickListener: OnStoreCollectionChangedListener? = null

        /**
         * Stores the position and item on the holder for later click lookup, then fills the views.
         */
        override fun onBindViewHolder(holder: SimilarStoreViewHolder, position: Int) {
            val component = getItem(position) ?: return
            holder.setData(position, component)
            holder.bindTo(component)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimilarStoreViewHolder {
            return SimilarStoreViewHolder(parent).apply {
                setOnLikeButtonClickListener(likeButtonClickListener)
                // Applies the adapter's event-hub configuration, including the store click
                // listener, to the new holder.
                this@SimilarStoreAdapter.configuration.applyTo(this)
            }
        }

        fun setOnLikeButtonClickListener(listener: OnStoreCollectionChangedListener?) {
            likeButtonClickListener = listener
        }

        companion object {
            private val diffCallback = object : DiffUtil.ItemCallback<ECRelatedStoreCollection.ECRelatedStore>() {
                override fun areItemsTheSame(oldItem: ECRelatedStoreCollection.ECRelatedStore,
                                             newItem: ECRelatedStoreCollection.ECRelatedStore): Boolean {
                    // Items are matched by store id, so a store that keeps its id can be moved or
                    // updated instead of being replaced.
                    return oldItem.storeId == newItem.storeId
                }

                override fun areContentsTheSame(oldItem: ECRelatedStoreCollection.ECRelatedStore,
                                                newItem: ECRelatedStoreCollection.ECRelatedStore): Boolean {
                    // Only the store name is compared. A matched item with an unchanged name is
                    // not rebound, even if its products differ.
                    return oldItem.store?.storeName == newItem.store?.storeName
                }
            }
        }

    }

    /**
     * Holds one item view: three product images, the store name and a collection button for the
     * store.
     */
    private class SimilarStoreViewHolder(private val binding: StoItemStoreViewAlsoViewBinding):
        RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(StoItemStoreViewAlsoViewBinding.inflate(
            LayoutInflater.from(parent.context), parent, false))

        private val imageViews = listOf(binding.productImage1, binding.productImage2, binding.productImage3)

        fun bindTo(relatedStore: ECRelatedStoreCollection.ECRelatedStore) {
            val products = relatedStore.products?.product ?: emptyList()
            // Fills at most three images. Slots without a product or image URL are cleared.
            for ((index, imageView) in imageViews.withIndex()) {
                imageView.load(products.getOrNull(index)?.largeMainImage)
            }
            binding.storeName.text = relatedStore.store?.storeName
            binding.addStoreCollectionButton.setStore(relatedStore.store)
        }

        fun setOnLikeButtonClickListener(listener: OnStoreCollectionChangedListener?) {
            binding.addStoreCollectionButton.setOnStoreCollectionChangedListener(listener)
        }

        /**
         * Registers the whole item view as clickable, so a tap anywhere on it reaches the
         * adapter's click listener for this holder type.
         */
        init {
            eventHub {
                setClickableViews(binding.root)
            }
        }
    }

    /**
     * Receives the tapped view, the source store given to setData and the related store bound to
     * that item.
     */
    interface OnSimilarStoreItemClickListener {
        fun onSimilarStoreItemClick(view: View, currentStore: ECStore, relatedStore: ECRelatedStoreCollection.ECRelatedStore)
    }

    interface OnSimilarStoreScrollChangeListener {
        /**
         * When the scroll state is [RecyclerView.SCROLL_STATE_IDLE]
         */
        fun onSimilarStoreScrollChanged(storeCollection: ECRelatedStoreCollection, scrollInformation: ScrollInformation)
    }

    /**
     * The offset is the left edge in pixels of the first visible item view, as read when scrolling
     * goes idle.
     */
    class ScrollInformation(val itemPosition: Int, val offset: Int)
}

/**
 * Adds sideSpacing before the first item and after the last, and sideItemSpacing before every
 * other item. With three items, item 0 gets left sideSpacing, items 1 and 2 get left
 * sideItemSpacing, and item 2 also gets right sideSpacing.
 */
private class SimilarStoreItemDecoration(private val sideSpacing: Int, private val sideItemSpacing: Int): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)

        // A view with no adapter position, such as one being removed, is spaced like the first
        // item.
        if (itemPosition == 0 || itemPosition == RecyclerView.NO_POSITION) {
            outRect.left = sideSpacing
        } else {
            outRect.left = sideItemSpacing
        }

        // With a single item, that item matches both checks and gets sideSpacing on both sides.
        if (itemPosition == state.itemCount - 1) {
            outRect.right = sideSpacing
        }
    }
}
