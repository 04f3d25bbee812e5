/*
 * Builds the landing page from a list of UIModule sections, and each module chooses its own view
 * type through viewTypeId. The init block registers one delegate per view type id in
 * adapterDelegates. Creation, binding, attach, detach and refresh calls are routed to the delegate
 * registered for that type. The shared configuration saves a holder's state when it is detached or
 * recycled, and restores it right after each bind. Every committed list is reported to the
 * presenter, and the prism stream delegate's pending-delete position is cleared on every
 * submitList.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.View
import android.view.ViewGroup

import androidx.annotation.IntRange
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsAnyDoorDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsBannerDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsFlashSalesDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCoaPreventionDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageEditorPickedBiddingProductsDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageFlashNewsDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageHotLiveRoomDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageMostViewedCategoriesDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismPopularItemsDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismRecommendedSellersDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismStreamDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismStreamTitleDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageRecommendedCategoriesDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageShopDailyDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageTrendingHotKeywordsDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageVipCampaignDelegate
import com.yahoo.mobile.client.android.ecauction.models.UIModule
import com.yahoo.mobile.client.android.ecauction.presenter.AucLandingPageFragmentPresenter
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater

import kotlin.annotation.AnnotationRetention

class AucLandingPageAdapter(
    viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>,
    fragmentActivity: FragmentActivity,
    presenter: AucLandingPageFragmentPresenter,
    itemInflater: MNCItemInflater,
    diffCallback: DiffUtil.ItemCallback<UIModule<*>>
) : ListAdapter<UIModule<*>, AucLandingPageAdapter.LandingPageViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * Set to the presenter in init and called once for each list that ListAdapter commits.
     */
    private val listChangedListener: ListChangedListener
    /**
     * Keyed by the companion's view type ids. A type with no entry makes onCreateViewHolder throw,
     * while onBindViewHolder and the attach and detach hooks just skip it.
     */
    private val adapterDelegates: SparseArrayCompat<LandingPageAdapterDelegate<*>> =
        SparseArrayCompat()

    /**
     * Kept as a field so that setDeletePendingPrismStreamItemAdapterPosition and submitList reach
     * the same instance that binds the stream rows.
     */
    private val landingPagePrismStreamItemDelegate: LandingPagePrismStreamDelegate
    /**
     * Kept as a field so that onDestroyView reaches the same instance registered for
     * EDITOR_PICKED_BIDDING_PRODUCTS.
     */
    private val landingPageEditorPickedBiddingProductsDelegate: LandingPageEditorPickedBiddingProductsDelegate
    private val landingPageTrendingHotKeywordsDelegate: LandingPageTrendingHotKeywordsDelegate

    /**
     * The view type comes from the module itself, so the same id is later used to find the
     * delegate in onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
            ?: error("Unsupported viewType at position: $position")
        return item.viewTypeId
    }

    /**
     * Checks itemCount first, so a position at or past the end returns false without looking up an
     * item.
     */
    fun isEditorPickedBiddingProductsType(@IntRange(from = 0) position: Int): Boolean {
        return position < itemCount && getItemViewType(position) == EDITOR_PICKED_BIDDING_PRODUCTS
    }

    /**
     * This and the checks below guard only against -1 (RecyclerView.NO_POSITION), for which they
     * return false; any other position is passed straight to getItemViewType.
     */
    fun isFavoriteSellerType(position: Int): Boolean {
        return position != -1 && getItemViewType(position) == NEW_ARRIVALS_FROM_FAVORITE_SELLERS
    }

    /**
     * Tests the same view type as isPrismStreamItemType, so it returns true for every prism stream
     * row, not only one.
     */
    fun isFirstRowOfPrismStream(position: Int): Boolean {
        return position != -1 && getItemViewType(position) == PRISM_STREAM_ITEMS
    }

    fun isFlashSalesType(position: Int): Boolean {
        return position != -1 && getItemViewType(position) == CMS_FLASH_SALE
    }

    fun isPrismRecommendedSellersType(position: Int): Boolean {
        return position != -1 && getItemViewType(position) == PRISM_RECOMMENDED_SELLERS
    }

    fun isPrismStreamItemType(position: Int): Boolean {
        return position != -1 && getItemViewType(position) == PRISM_STREAM_ITEMS
    }

    fun isTrendingHotKeywordType(position: Int): Boolean {
        return position != -1 && getItemViewType(position) == TRENDING_HOT_KEYWORD
    }

    fun isVipCampaignType(position: Int): Boolean {
        return position != -1 && getItemViewType(position) == VIP_CAMPAIGN
    }

    override fun onBindViewHolder(
        holder: LandingPageViewHolder,
        position: Int
    ) {
        val item = getItem(position) ?: return
        // A module whose viewTypeId has no registered delegate is left unbound.
        val adapterDelegate: LandingPageAdapterDelegate<*> = adapterDelegates[item.viewTypeId] as? LandingPageAdapterDelegate<*>
            ?: return
        holder.setData(position, item)
        // Delegates are stored with a star projection, so the cast is needed to pass the module;
        // it relies on each id being registered with a delegate for that id's module type.
        @Suppress("UNCHECKED_CAST")
        (adapterDelegate as LandingPageAdapterDelegate<UIModule<*>>).onBindViewHolder(item, holder)
        // Runs after the delegate binds, so the state saved on detach or recycle is applied on top
        // of the freshly bound content.
        configuration.restoreState(holder)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LandingPageViewHolder {
        // Throws IllegalStateException for a view type that no delegate was registered under.
        val delegate: LandingPageAdapterDelegate<*> = adapterDelegates[viewType]
            ?: error("unknown view type")
        return delegate.onCreateViewHolder(parent)
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
        super.onViewAttachedToWindow(holder)
        // itemViewType is the id that getItemViewType returned when this holder was created or
        // bound.
        val delegate = adapterDelegates[holder.itemViewType] ?: return
        delegate.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // State is saved before the delegate's own detach handling runs.
        configuration.saveState(holder)
        val delegate = adapterDelegates[holder.itemViewType] ?: return
        delegate.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: LandingPageViewHolder) {
        super.onViewRecycled(holder)
        // Saves state again on recycle, before the holder can be rebound to another position.
        configuration.saveState(holder)
    }

    /**
     * Walks the sparse array by index, so every registered delegate gets onDataRefreshing exactly
     * once, including delegates whose type is absent from the current list.
     */
    fun onDataRefreshing() {
        var i = 0
        val size = adapterDelegates.size()
        while (i < size) {
            val adapterDelegate: LandingPageAdapterDelegate<*> = adapterDelegates.valueAt(i)
            adapterDelegate.onDataRefreshing()
            ++i
        }
    }

    fun onDestroyView() {
        // Only the editor-picked delegate receives this call.
        landingPageEditorPickedBiddingProductsDelegate.onDestroyView()
    }

    /**
     * Positions are in the numbering of realAdapter, and refreshes go to that wrapper rather than
     * to this adapter. Example: going from 5 to 8 notifies 5 and 8. Going from 5 to -1 clears the
     * mark and refreshes only 5. Passing the current value returns early with no notification.
     */
    fun setDeletePendingPrismStreamItemAdapterPosition(
        newPendingToDeleteItemAdapterPosition: Int,
        realAdapter: AucRecyclerViewEndlessAdapter<LandingPageViewHolder, AucLandingPageAdapter>
    ) {
        val prevPendingToDeleteItemAdapterPosition = landingPagePrismStreamItemDelegate.pendingToDeleteItemAdapterPosition
        if (prevPendingToDeleteItemAdapterPosition == newPendingToDeleteItemAdapterPosition) {
            return
        }
        landingPagePrismStreamItemDelegate.pendingToDeleteItemAdapterPosition = newPendingToDeleteItemAdapterPosition
        if (prevPendingToDeleteItemAdapterPosition != -1) {
            realAdapter.notifyItemChanged(prevPendingToDeleteItemAdapterPosition)
        }
        if (newPendingToDeleteItemAdapterPosition != -1) {
            realAdapter.notifyItemChanged(newPendingToDeleteItemAdapterPosition)
        }
    }

    /**
     * ListAdapter calls this after a submitted list is committed; the presenter is told without
     * being given either list.
     */
    override fun onCurrentListChanged(
        previousList: MutableList<UIModule<*>>,
        currentList: MutableList<UIModule<*>>
    ) {
        listChangedListener.onChanged()
    }

    override fun submitList(list: List<UIModule<*>>?) {
        // Cleared without any notification, because a position recorded against the old list may
        // not point at the same module in the new one.
        landingPagePrismStreamItemDelegate.pendingToDeleteItemAdapterPosition = -1
        super.submitList(list)
    }

    /**
     * SOURCE retention keeps this annotation out of compiled classes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LandingPageAdapterType

    /**
     * Each delegate handles one view type. Bind receives the holder as a plain
     * RecyclerView.ViewHolder, while the attach and detach hooks receive LandingPageViewHolder.
     */
    interface LandingPageAdapterDelegate<T : UIModule<*>> {
        fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder
        fun onBindViewHolder(
            item: T,
            holder: RecyclerView.ViewHolder
        )

        fun onViewAttachedToWindow(holder: LandingPageViewHolder)
        fun onViewDetachedFromWindow(holder: LandingPageViewHolder)
        fun onDataRefreshing()
    }

    /**
     * Open so that delegates can return their own subclasses from onCreateViewHolder.
     */
    open class LandingPageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class LandingPageViewHolderCastHelper :
        RecyclerViewEndlessAdapter.ViewHolderCastHelper<LandingPageViewHolder> {
        /**
         * Returns null instead of throwing when the holder is not a LandingPageViewHolder.
         */
        override fun getHolderImpl(holder: RecyclerView.ViewHolder): LandingPageViewHolder? {
            return holder as? LandingPageViewHolder
        }
    }

    /**
     * The presenter is assigned to this in init, so AucLandingPageFragmentPresenter implements it.
     */
    interface ListChangedListener {
        fun onChanged()
    }

    /**
     * These are the keys of adapterDelegates and the values of UIModule.viewTypeId. They must stay
     * distinct, because putting a second delegate under an existing key replaces the first.
     */
    companion object {
        const val CMS_BANNER = 100
        const val CMS_ANY_DOOR = 101
        const val VIP_CAMPAIGN = 102
        const val CMS_FLASH_SALE = 103
        const val PRISM_POPULAR_ITEMS = 200
        const val PRISM_RECOMMENDED_SELLERS = 201
        const val HOT_LIVE_ROOM = 400
        const val NEW_ARRIVALS_FROM_FAVORITE_SELLERS = 600
        const val PRISM_STREAM_ITEMS_TITLE = 800
        const val PRISM_STREAM_ITEMS = 801
        const val RECOMMENDED_CATEGORIES = 10
        const val MOST_VIEW_CATEGORIES = 900
        const val EDITOR_PICKED_BIDDING_PRODUCTS = 750
        const val TRENDING_HOT_KEYWORD = 550
        const val BUYEE = 501
        const val FLASH_NEWS = 502
        const val COA_PREVENTION = 999
        const val SHOP_DAILY = 567
    }

    /**
     * adapterDelegates is declared above this block, so Kotlin initializes it before this code
     * fills it. The three delegate fields are assigned here before being registered below.
     */
    init {
        this.listChangedListener = presenter
        landingPagePrismStreamItemDelegate =
            LandingPagePrismStreamDelegate(
                configuration,
                itemInflater
            )
        landingPageEditorPickedBiddingProductsDelegate =
            LandingPageEditorPickedBiddingProductsDelegate(presenter)
        landingPageTrendingHotKeywordsDelegate =
            LandingPageTrendingHotKeywordsDelegate(presenter)

        // Each put uses a different key, so every one of these delegates stays registered.
        adapterDelegates.apply {
            put(
                CMS_BANNER,
                LandingPageCmsBannerDelegate(presenter)
            )
            put(
                CMS_ANY_DOOR,
                LandingPageCmsAnyDoorDelegate(presenter)
            )
            put(
                VIP_CAMPAIGN,
                LandingPageVipCampaignDelegate(configuration)
            )
            put(
                PRISM_POPULAR_ITEMS,
                LandingPagePrismPopularItemsDelegate(presenter)
            )
            put(
                PRISM_RECOMMENDED_SELLERS,
                LandingPagePrismRecommendedSellersDelegate(
                    configuration,
                    fragmentActivity,
                    presenter
                )
            )
            put(HOT_LIVE_ROOM, LandingPageHotLiveRoomDelegate(presenter))
            put(
                NEW_ARRIVALS_FROM_FAVORITE_SELLERS,
                LandingPageNewArrivalsFromSellersDelegate(presenter)
            )
            put(PRISM_STREAM_ITEMS_TITLE, LandingPagePrismStreamTitleDelegate())
            // Registers the field instance, so the pending-delete position set on it is the one
            // seen while binding stream rows.
            put(PRISM_STREAM_ITEMS, landingPagePrismStreamItemDelegate)
            put(
                MOST_VIEW_CATEGORIES,
                LandingPageMostViewedCategoriesDelegate(presenter)
            )
            put(
                RECOMMENDED_CATEGORIES,
                LandingPageRecommendedCategoriesDelegate(presenter)
            )
            // Registers the field instance, so onDestroyView reaches the delegate that actually
            // bound these rows.
            put(
                EDITOR_PICKED_BIDDING_PRODUCTS,
                landingPageEditorPickedBiddingProductsDelegate
            )
            put(
                TRENDING_HOT_KEYWORD,
                landingPageTrendingHotKeywordsDelegate
            )
            put(BUYEE, LandingPageBuyeeDelegate(presenter))
            put(
                CMS_FLASH_SALE,
                LandingPageCmsFlashSalesDelegate(presenter)
            )

            put(FLASH_NEWS, LandingPageFlashNewsDelegate(presenter))

            put(COA_PREVENTION, LandingPageCoaPreventionDelegate())
            put(
                SHOP_DAILY,
                LandingPageShopDailyDelegate(configuration)
            )
        }
    }
}
