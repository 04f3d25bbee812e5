/*
 * Feeds a paged discovery stream into a RecyclerView. Each item's ViewType ordinal picks a view
 * holder, and binding hands the item's card data to that holder and logs display events. Bind-time
 * values are read from the LiveData passed in, and two MutableLiveData (the product index and the
 * display flag) are written back. Weak references to the latest marquee, snapup, header and coupon
 * holders let the host start or stop their timers and update coupon state. The delegated
 * configuration is applied on create, restored after each bind, and saved on detach and recycle.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnSnapupRefreshingListener
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem.ViewType
import com.yahoo.mobile.client.android.ecstore.models.StoSlingstoneRequest
import com.yahoo.mobile.client.android.ecstore.tracking.AdTracker
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBigPromoBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsBrandsPromoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsChatroomCarouselViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsCouponsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsEntriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsHeaderCardViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsMarqueesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsPopularItemsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsPromoteBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsRecentCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsSnapupViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsStarStoreEntriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsTopicEntriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPolicyAnnouncementViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoYouMightLikeDividerViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.separator.SeparatorViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import java.lang.ref.WeakReference

/**
 * Only lastDisplayProductIndex and hasDisplaySlingstoneModule are written. The other LiveData are
 * only read, at bind or create time, so their current values decide what a card shows.
 */
class StoDiscoveryStreamAdapter(
    context: Context,
    private val viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>,
    private val adTracker: AdTracker,
    private val slingstoneRequest: LiveData<StoSlingstoneRequest>,
    private val lastDisplayProductIndex: MutableLiveData<Int?>,
    private val hasDisplaySlingstoneModule: MutableLiveData<Boolean>,
    private val chatroomCarouselRequestId: LiveData<Long>,
    private val snapupLiveData: LiveData<ECSnapup?>
) : PagingDataAdapter<StoDiscoveryStreamItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * Identity is the view type alone, so any two RecommendedProductCard items count as the
         * same item. Whether contents match depends only on the isDirty flags, not on the data.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<StoDiscoveryStreamItem>() {
            override fun areItemsTheSame(
                oldItem: StoDiscoveryStreamItem,
                newItem: StoDiscoveryStreamItem
            ): Boolean = oldItem.viewType == newItem.viewType

            // A dirty item always forces a rebind.
            override fun areContentsTheSame(
                oldItem: StoDiscoveryStreamItem,
                newItem: StoDiscoveryStreamItem
            ): Boolean = !oldItem.isDirty && !newItem.isDirty
        }
    }

    /**
     * Assigned once in init and shared by every RecommendedProductCard holder for creating and
     * binding product views.
     */
    private val itemInflater: MNCItemInflater
    private val conditionData: MNCSearchConditionData
    private val displayMode: MNCDisplayMode

    /**
     * Handed to every snapup holder at creation and forwards to the weakly held listener. A
     * listener set later still takes effect, and the call does nothing when none is set or it has
     * been collected.
     */
    private val delegateSnapupRefreshing = object : OnSnapupRefreshingListener {
        override fun onSnapupRefreshing(snapup: ECSnapup?) {
            onSnapupRefreshingListenerRef?.get()?.onSnapupRefreshing(snapup)
        }
    }

    /**
     * Same forwarding scheme for the more button on product cards, so holders never hold the outer
     * listener directly.
     */
    private val delegateMoreButtonClicked = object : MNCMoreButton.OnMoreButtonClickListener {
        override fun onMoreButtonClicked(product: MNCProduct, action: MNCMoreButtonAction) {
            onMoreButtonClickListenerRef?.get()?.onMoreButtonClicked(product, action)
        }
    }

    /**
     * Held strongly, unlike the other listeners. It must be non-null before a ChatroomCarouselCard
     * holder is created, or requireNotNull throws IllegalArgumentException.
     */
    private var chatroomCarouselViewListener: TDSChatroomCarouselViewListener? = null
    /**
     * Points only at the most recently created coupon holder, so updateCouponState reaches that
     * one holder.
     */
    private var dsCouponsViewHolderRef: WeakReference<StoDsCouponsViewHolder>? = null
    private var onMoreButtonClickListenerRef: WeakReference<MNCMoreButton.OnMoreButtonClickListener>? =
        null
    private var onSnapupRefreshingListenerRef: WeakReference<OnSnapupRefreshingListener>? = null

    /**
     * Each points at the most recently created holder of its type, for the timer start and stop
     * methods.
     */
    private var dsMarqueesViewHolderRef: WeakReference<StoDsMarqueesViewHolder>? = null
    private var dsSnapupViewHolderRef: WeakReference<StoDsSnapupViewHolder>? = null
    private var dsHeaderCardViewHolderRef: WeakReference<StoDsHeaderCardViewHolder>? = null

    init {
        // The theme wrapper makes views inflated for product cards use the store's light Monocle
        // theme.
        itemInflater = MNCItemInflater(
            ContextThemeWrapper(context, R.style.Theme_ECStore_Monocle_Light),
            MNCAppProperty.Store
        )
        conditionData = MNCSearchConditionData()
        displayMode = MNCDisplayMode.Grid
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is the view type, and onCreateViewHolder maps it back with ViewType.of.
        // A position with no loaded item throws instead of returning a placeholder type.
        return (getItem(position)?.viewType)?.ordinal
            ?: throw IllegalStateException("Unsupported view type at position $position")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions without a loaded item are skipped entirely, including the dirty reset and
        // state restore at the end.
        val item = getItem(position) ?: return
        holder.setData(position, item)

        // The casts rely on onCreateViewHolder pairing each ViewType with its holder class. A
        // mismatch throws ClassCastException.
        when (holder) {
            is StoDsRecentCategoriesViewHolder -> {
                holder.bindTo((item as StoDiscoveryStreamItem.RecentCategoriesCard).dsRecentCategories)
            }
            is StoDsHeaderCardViewHolder -> {
                holder.bindTo((item as StoDiscoveryStreamItem.HeaderCard).promoteStoreBanners)
            }
            is StoDsEntriesViewHolder -> {
                holder.bindTo((item as StoDiscoveryStreamItem.EntriesCard).dsEntries)
            }
            is StoDsBigPromoBannerViewHolder -> {
                holder.bindTo(item as StoDiscoveryStreamItem.BigPromoBannerCard)
            }
            is StoDsStarStoreEntriesViewHolder -> {
                holder.bindTo((item as StoDiscoveryStreamItem.StarStoresCard).dsEntries)
            }
            is StoDsMarqueesViewHolder -> {
                holder.bindTo((item as StoDiscoveryStreamItem.MarqueesCard).dsEntries)
            }
            is StoDsSnapupViewHolder -> {
                // If the lifecycle owner or the snapup value is missing, the method returns early.
                // That also skips clearing isDirty and restoring configuration state for this
                // item.
                val owner = viewLifecycleOwnerLiveData.value ?: return
                val snapup = snapupLiveData.value ?: return
                // The holder gets the LiveData itself, not the snapshot, so it can observe later
                // values under the view's lifecycle owner.
                holder.bindTo(owner, snapupLiveData)

                // A null items list counts as empty, so no display event is logged. The other
                // display events below follow the same rule.
                if (snapup.items?.isNotEmpty() == true) {
                    FlurryTracker.logFlurryEvent(
                        "discover_flashsale_display",
                        ECFlurryParams().apply {
                            contentName = snapup.formattedSellingStartTime
                        }
                    )
                }
            }
            is StoDsCouponsViewHolder -> {
                holder.bindTo((item as StoDiscoveryStreamItem.CouponCard).couponFeeds)
            }
            is StoDsPopularItemsViewHolder -> {
                val popularItems = (item as StoDiscoveryStreamItem.PopularItemsCard).popularItems
                holder.bindTo(popularItems)
                if (popularItems.items?.isNotEmpty() == true) {
                    FlurryTracker.logFlurryEvent(
                        "discover_hotbuy_display",
                        ECFlurryParams()
                    )
                }
            }
            is StoDsBrandsPromoViewHolder -> {
                holder.bindTo((item as StoDiscoveryStreamItem.BrandPromoCard).brands)
            }
            is StoDsCategoriesViewHolder -> {
                val categories = (item as StoDiscoveryStreamItem.CategoriesCard).dsCategories
                holder.bindTo(categories)
                if (categories.dsCategories?.isNotEmpty() == true) {
                    FlurryTracker.logFlurryEvent(
                        "discover_category_display",
                        ECFlurryParams()
                    )
                }
            }
            is StoDsTopicEntriesViewHolder -> {
                holder.bindTo((item as StoDiscoveryStreamItem.TopicEntriesCard).dsEntries)
            }
            is StoDsPromoteBannerViewHolder -> {
                // One holder class serves two item types. Only the recommended variant logs a
                // display event, carrying its categoryId.
                if (item is StoDiscoveryStreamItem.PromoteStoreBannerCard) {
                    holder.bindTo(item.banner)
                } else if (item is StoDiscoveryStreamItem.RecommendedPromoteBannerCard) {
                    holder.bindTo(item.promoteBanner)
                    FlurryTracker.logFlurryEvent(
                        "discover_personal_display",
                        ECFlurryParams().apply {
                            contentId = item.promoteBanner.categoryId
                        }
                    )
                }
            }
            is MNCItemViewHolder -> {
                val product =
                    (item as StoDiscoveryStreamItem.RecommendedProductCard).product.getMncProduct()
                // The ad position comes from the product, not the adapter position. It is used for
                // the impression and for lastDisplayProductIndex.
                val position = item.product.getAdPosition()
                itemInflater.bindProductItemViewHolder(
                    holder,
                    product,
                    conditionData,
                    null
                )

                adTracker.trackProductImpression(position, product)

                // Logs once per reset: only an explicit false triggers logging, and setting true
                // blocks it until the owner sets false again. A null flag never logs and stays
                // null. If the request LiveData is empty, the three ids are sent as null.
                if (hasDisplaySlingstoneModule.value == false) {
                    val slingstoneRequest = slingstoneRequest.value
                    FlurryTracker.logFlurryEvent(
                        "discover_stream_display",
                        ECFlurryParams().apply {
                            requestId = slingstoneRequest?.requestId
                            adReq = slingstoneRequest?.requestAdId
                            ccode = slingstoneRequest?.ccode
                        })
                    hasDisplaySlingstoneModule.value = true
                }
                // Holds the ad position of the most recently bound product, not the largest.
                // Binding positions 5 then 3 leaves 3.
                lastDisplayProductIndex.value = position
            }
            is StoPolicyAnnouncementViewHolder -> {
                holder.bindTo((item as StoDiscoveryStreamItem.PolicyAnnouncementCard).policyAnnouncement)
            }
            is StoDsChatroomCarouselViewHolder -> {
                // 0L is passed when no request id has been published yet.
                holder.bindTo(chatroomCarouselRequestId.value ?: 0L)
            }
        }
        // Clearing the flag after binding makes the diff treat the item as unchanged next time.
        // restoreState then reapplies any state saved when the holder was detached or recycled.
        item.isDirty = false
        configuration.restoreState(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Integers that ViewType.of maps to no handled case fall to the else branch and throw.
        val holder: RecyclerView.ViewHolder = when (ViewType.of(viewType)) {
            ViewType.RecentCategoriesCard -> StoDsRecentCategoriesViewHolder(parent)
            ViewType.HeaderCard -> StoDsHeaderCardViewHolder(parent).also {
                dsHeaderCardViewHolderRef = WeakReference(it)
            }
            ViewType.EntriesCard -> StoDsEntriesViewHolder(parent)
            ViewType.BigPromoBannerCard -> StoDsBigPromoBannerViewHolder(parent)
            ViewType.StarStoresCard -> StoDsStarStoreEntriesViewHolder(parent)
            ViewType.MarqueesCard -> StoDsMarqueesViewHolder(parent).also {
                dsMarqueesViewHolderRef = WeakReference(it)
            }
            // setOnRefreshListener returns the holder itself, so it can be stored in the weak
            // reference.
            ViewType.SnapupCard -> StoDsSnapupViewHolder(parent).setOnRefreshListener(
                delegateSnapupRefreshing
            ).also {
                dsSnapupViewHolderRef = WeakReference(it)
            }
            ViewType.CouponCard -> StoDsCouponsViewHolder(parent).also {
                dsCouponsViewHolderRef = WeakReference(it)
            }
            ViewType.PopularItemsCard -> StoDsPopularItemsViewHolder(parent)
            ViewType.BrandPromoCard -> StoDsBrandsPromoViewHolder(parent)
            ViewType.DsCategoriesCard -> StoDsCategoriesViewHolder(parent)
            ViewType.TopicEntriesCard -> StoDsTopicEntriesViewHolder(parent)
            // Both banner types share one holder, and onBindViewHolder tells them apart by item
            // class.
            ViewType.PromoteStoreBannerCard, ViewType.RecommendedPromoteBannerCard ->
                StoDsPromoteBannerViewHolder(parent)
            ViewType.YouMightLikeDividerCard -> StoYouMightLikeDividerViewHolder(parent)
            ViewType.RecommendedProductCard -> {
                val holder = itemInflater.createProductItemViewHolder(parent, displayMode, null)
                // Product holders without a more button get no listener.
                holder.moreButton?.setOnMoreButtonClickListener(delegateMoreButtonClicked)
                holder
            }
            ViewType.PolicyAnnouncementCard -> StoPolicyAnnouncementViewHolder(parent)
            // The 12dp height is bound once here, because onBindViewHolder has no branch for
            // separators.
            ViewType.Separator -> SeparatorViewHolder(parent).apply {
                bindTo(12.getDpInt())
            }
            ViewType.ChatroomCarouselCard -> StoDsChatroomCarouselViewHolder(parent).setup(
                viewLifecycleOwnerLiveData,
                requireNotNull(chatroomCarouselViewListener)
            )
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }
        // Every new holder gets the shared configuration before first use.
        configuration.applyTo(holder)
        return holder
    }

    /**
     * Each call reaches only holders still held by the weak references. Holders already collected
     * are skipped.
     */
    fun startViewHolderTimers() {
        dsMarqueesViewHolderRef?.get()?.startTimer()
        dsSnapupViewHolderRef?.get()?.startTimer()
        dsHeaderCardViewHolderRef?.get()?.startBannerAutoSliding()
    }

    /**
     * Counterpart of startViewHolderTimers, reaching the same three holders.
     */
    fun stopViewHolderTimers() {
        dsMarqueesViewHolderRef?.get()?.stopTimer()
        dsSnapupViewHolderRef?.get()?.stopTimer()
        dsHeaderCardViewHolderRef?.get()?.stopBannerAutoSliding()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // Saved here and on recycle, then restored at the end of onBindViewHolder.
        configuration.saveState(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    /**
     * Must be set before any chatroom card is created. Holders already created keep the listener
     * they were given.
     */
    fun setChatroomCarouselViewListener(listener: TDSChatroomCarouselViewListener?) {
        chatroomCarouselViewListener = listener
    }

    /**
     * Only weakly held: the caller must keep its own reference to the listener, or clicks stop
     * being forwarded once it is collected.
     */
    fun setOnMoreButtonClickListener(listener: MNCMoreButton.OnMoreButtonClickListener) {
        onMoreButtonClickListenerRef = WeakReference(listener)
    }

    /**
     * Weakly held like the more-button listener. It is read on each refresh through
     * delegateSnapupRefreshing.
     */
    fun setOnSnapupRefreshingListener(listener: OnSnapupRefreshingListener) {
        onSnapupRefreshingListenerRef = WeakReference(listener)
    }

    fun updateCouponState(position: Int, state: Boolean) {
        // The position is passed unchanged to the coupon holder. Nothing happens if no coupon
        // holder has been created or it was collected.
        dsCouponsViewHolderRef?.get()?.updateState(position, state)
    }

    /**
     * Product cards take one span and every other card takes the full width. With fullSpanSize 2,
     * products sit two per row and the other cards fill a row each.
     */
    class SpanSizeLookup(
        private val adapter: StoDiscoveryStreamAdapter,
        private val fullSpanSize: Int
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // This goes through getItemViewType, so it throws for positions whose item is not
            // loaded.
            return if (adapter.getItemViewType(position) ==
                ViewType.RecommendedProductCard.ordinal
            ) {
                1
            } else {
                fullSpanSize
            }
        }
    }
}
