/*
 * A paging RecyclerView adapter that shows followed listings as one list with two kinds of rows: a
 * Compose header (count, display mode, colored-bookmark filter, category filter) and product rows
 * built and bound by MNCItemInflater. getItemViewType maps each item to a layout constant,
 * onCreateViewHolder builds the matching holder and applies the shared configuration, and
 * onBindViewHolder casts the item back to its subtype and binds it. Header interactions and
 * per-listing bookmark changes leave the adapter only through constructor callbacks. Product
 * binding relies on searchItemDecorator, which is assigned when a product holder is created.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.composable.favoritelistings.AucFavoriteListingsListHeader
import com.yahoo.mobile.client.android.ecauction.composable.favoritelistings.FirstVisibleItem
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.search.AucFollowedListingSearchItemDecorator
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * currentDisplayMode is read each time a product holder is created and each time a header is
 * bound, so a mode change reaches only holders created or bound after it.
 */
class AucFollowedListingsPagingListAdapter(
    private val mncItemInflater: MNCItemInflater,
    private val currentDisplayMode: () -> MNCDisplayMode,
    private val onDisplayModeChange: (MNCDisplayMode) -> Unit,
    private val onColoredBookmarkFilterChange: (AucColoredBookmark) -> Unit,
    private val onCategoryFilterClick: (String?) -> Unit,
    private val onFirstVisibleCategoryItemChange: (FirstVisibleItem) -> Unit,
    private val onListingColoredBookmarkChange: suspend (String, AucColoredBookmark) -> Boolean
) : PagingDataAdapter<AucFollowedListingsPagingListAdapter.FollowedListings, RecyclerView.ViewHolder>(DiffCallback()),
    ConfigurableAdapter {

    /**
     * Assigned in the product branch of onCreateViewHolder, so it is set before any product row is
     * bound; each new product holder replaces it, and every later bind passes the latest instance.
     */
    private lateinit var searchItemDecorator: AucFollowedListingSearchItemDecorator

    sealed interface FollowedListings {
        /**
         * coloredBookmark is a constructor var, so it can change in place and still takes part in
         * equals, which areContentsTheSame relies on.
         */
        data class Product(
            val mncProduct: MNCProduct,
            var coloredBookmark: AucColoredBookmark,
        ) : FollowedListings

        data class Header(
            val count: Int,
            var coloredBookmark: AucColoredBookmark,
            val selectedCategoryId: String?,
            val categoryIds: List<String>,
            val firstVisibleItem: FirstVisibleItem = FirstVisibleItem()
        ) : FollowedListings
    }

    private class DiffCallback : DiffUtil.ItemCallback<FollowedListings>() {
        /**
         * Comparing by identity means a new instance with equal content counts as a different
         * item, so DiffUtil treats it as a removal plus an insertion rather than a change.
         */
        override fun areItemsTheSame(oldItem: FollowedListings, newItem: FollowedListings): Boolean {
            // Items match only when they are the same instance.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: FollowedListings, newItem: FollowedListings): Boolean {
            // Data-class equality compares every constructor property, including the mutable
            // coloredBookmark and, for headers, firstVisibleItem.
            return oldItem == newItem
        }
    }

    companion object{
        /**
         * Returned by getItemViewType and switched on in onCreateViewHolder; the two must stay in
         * step.
         */
        const val LAYOUT_HEADER = 0
        const val LAYOUT_PRODUCT = 1
    }

    class FollowedHeaderHolder(
        private val composeView: ComposeView,
        private val onDisplayModeChanged: (MNCDisplayMode) -> Unit,
        private val onColoredBookmarkFilterChanged: (AucColoredBookmark) -> Unit,
        private val onCategoryFilterClick: (String?) -> Unit,
        private val onFirstVisibleCategoryItemChange: (FirstVisibleItem) -> Unit
    ) : RecyclerView.ViewHolder(composeView) {

        /**
         * Creates a fresh ComposeView on the parent's context for each header holder.
         */
        constructor(
            parent: ViewGroup,
            onDisplayModeChanged: (MNCDisplayMode) -> Unit,
            onColoredBookmarkChanged: (AucColoredBookmark) -> Unit,
            onCategoryFilterClick: (String?) -> Unit,
            onFirstVisibleCategoryItemChange: (FirstVisibleItem) -> Unit
        ) : this(
            composeView = ComposeView(parent.context),
            onDisplayModeChanged = onDisplayModeChanged,
            onColoredBookmarkFilterChanged = onColoredBookmarkChanged,
            onCategoryFilterClick = onCategoryFilterClick,
            onFirstVisibleCategoryItemChange = onFirstVisibleCategoryItemChange,
        )

        @SuppressLint("PrivateResource")
        fun bindData(data: FollowedListings.Header, displayMode: MNCDisplayMode) {
            // setContent replaces the composition on every bind, so a recycled header holder shows
            // only the latest data and display mode.
            composeView.setContent {
                AuctionTheme {
                    AucFavoriteListingsListHeader(
                        data = data,
                        displayMode = displayMode,
                        onDisplayModeChange = onDisplayModeChanged,
                        onColoredBookmarkFilterChange = onColoredBookmarkFilterChanged,
                        onCategoryFilterClick = onCategoryFilterClick,
                        onFirstVisibleItemChange = onFirstVisibleCategoryItemChange
                    )
                }
            }
        }
    }

    // Configuration applied to every view holder this adapter creates
    private val configurableAdapter = DefaultConfigurableAdapter()
    /**
     * Delegates to DefaultConfigurableAdapter so onCreateViewHolder can apply it to every new
     * holder.
     */
    override val configuration: AdapterConfiguration get() = configurableAdapter.configuration

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is FollowedListings.Header -> LAYOUT_HEADER
            is FollowedListings.Product -> LAYOUT_PRODUCT
            else -> {
                // The sealed interface has two subtypes, so this branch is hit only when getItem
                // returns null, such as a paging placeholder.
                throw IllegalStateException("Invalid Sealed class")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FollowedHeaderHolder -> {
                // Null items are skipped; the cast assumes a header holder is only ever bound at a
                // header position, as getItemViewType ensures.
                getItem(position)?.let { header ->
                    holder.bindData(header as FollowedListings.Header, currentDisplayMode.invoke())
                }
            }

            is MNCItemViewHolder -> {
                getItem(position)?.let { item ->
                    val product = item as FollowedListings.Product
                    val mncProduct = product.mncProduct
                    // Passes the holder's current adapter position rather than the position
                    // argument.
                    holder.setData(
                        holder.bindingAdapterPosition,
                        mncProduct
                    )
                    // Runs on every bind so that a recycled row's bookmark view is tagged with
                    // this product, not a previous one.
                    setDataForSearchItemDecorator(holder, product)
                    mncItemInflater.bindProductItemViewHolder(
                        holder,
                        mncProduct,
                        searchCondition,
                        searchItemDecorator
                    )
                    // Both steps compare status with the localized strings below. For example,
                    // status equal to ended sets the mask text to ended and makes it VISIBLE.
                    holder.soldOutMaskText?.apply {
                        text = when (mncProduct.status) {
                            deleted -> deleted
                            illegal -> illegal
                            offShelf -> offShelf
                            ended -> ended
                            else -> text
                        }
                        // Listed statuses force the mask visible; any other status keeps it
                        // VISIBLE if the inflater left it so, and otherwise turns INVISIBLE or
                        // GONE into GONE.
                        visibility = when (mncProduct.status) {
                            deleted, illegal, offShelf, ended -> View.VISIBLE
                            else -> if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            LAYOUT_HEADER -> FollowedHeaderHolder(
                parent,
                onDisplayModeChange,
                onColoredBookmarkFilterChange,
                onCategoryFilterClick,
                onFirstVisibleCategoryItemChange
            )

            // Builds a new decorator for each product holder, wiring per-listing bookmark changes
            // to onListingColoredBookmarkChange.
            LAYOUT_PRODUCT -> {
                searchItemDecorator = AucFollowedListingSearchItemDecorator(
                    parent.context,
                    onListingColoredBookmarkChange
                )
                mncItemInflater.createProductItemViewHolder(
                    parent,
                    currentDisplayMode(),
                    searchItemDecorator
                )
            }

            else -> throw IllegalStateException("Can not handle unknown view type: $viewType")
        }
        // Runs for both holder kinds, after creation and before the holder is returned to
        // RecyclerView.
        configuration.applyTo(holder)
        return holder
    }

    private fun setDataForSearchItemDecorator(holder: MNCItemViewHolder, data: FollowedListings.Product) {
        // Safe calls mean a row with no custom button container or no bookmark ComposeView is left
        // untagged.
        val composeView =
            holder.customButtonContainer?.findViewById<ComposeView>(R.id.auc_colored_bookmark_compose_view)
        composeView?.setTag(R.id.auc_tag_colored_bookmark, data)
    }

    /**
     * A single default search condition is shared by every product bind.
     */
    private val searchCondition = MNCSearchConditionData()
    /**
     * These four strings are resolved once, when the adapter is constructed, and are used both as
     * mask text and as the status values matched in onBindViewHolder.
     */
    private val deleted = string(R.string.auc_posted_item_permanently_deleted)
    private val illegal = string(R.string.auc_posted_item_filter_illegal)
    private val offShelf = string(R.string.auc_posted_item_filter_offshelf)
    private val ended = string(R.string.auc_product_item_status_close_with_winner)
}
