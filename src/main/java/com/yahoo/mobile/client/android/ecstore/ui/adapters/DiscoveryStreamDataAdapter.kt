/*
 * Drives a discovery stream RecyclerView from two parallel lists: one holds the card models and
 * the other holds each card's view type as a DiscoveryStreamCardType ordinal. onCreateViewHolder
 * turns an ordinal into a holder, and every card except the product card is made full-span.
 * onBindViewHolder casts the model to the type its holder expects, binds it, and logs Flurry
 * display events and ad impressions. Clicks and refreshes from holders reach private delegate
 * objects, which forward them to listeners the caller stores as weak references. Callers must
 * change both lists together, through addAll, remove, set and clear, and must notify the adapter
 * themselves.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBanner
import com.yahoo.mobile.client.android.ecstore.listener.OnDiscoveryStoreBannerClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnSnapupRefreshingListener
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.ecstore.models.DsRecentCategories
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.models.PopularItems
import com.yahoo.mobile.client.android.ecstore.models.PromoBrands
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanner
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners
import com.yahoo.mobile.client.android.ecstore.models.RecommendedPromoteBanners
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.search.SearchSdkProductImagesClickListener
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamPool.DiscoveryStreamCardType
import com.yahoo.mobile.client.android.ecstore.tracking.AdTracker
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsBigPromoBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsBrandsPromoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsCouponsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsEntriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsHeaderCardViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsMarqueesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsPopularItemsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsPromoteBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsRecentCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsSnapupViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsStarStoreEntriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsTopicEntriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PolicyAnnouncementViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.YouMightLikeDividerViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton

import java.lang.ref.WeakReference

/**
 * A RecyclerView.Adapter for E-Commerce discovery stream. Notice that this Adapter supports
 * both single cell grid items and mixed types of cells because a discovery stream contains
 * both banner cards and product cards
 */
class DiscoveryStreamDataAdapter(context: Context, val adTracker: AdTracker) : BaseDataAdapter(),
        ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * Index i in dataSet and index i in cardTypes describe the same card; getItemCount reads
     * dataSet while getItemViewType reads cardTypes, so lists of unequal length lead to an error
     * or a wrong cast during binding.
     */
    private val dataSet = mutableListOf<Any>()
    private val cardTypes = mutableListOf<Int>()

    /**
     * Appends both lists without checking their sizes, so passing three models with two types
     * shifts every later position out of step; no change notification is sent here.
     */
    fun addAll(dataList: List<Any>, cardTypes: List<Int>) {
        dataSet.addAll(dataList)
        this.cardTypes.addAll(cardTypes)
    }

    /**
     * Empties both lists together so they stay aligned; the RecyclerView is not notified here.
     */
    fun clear() {
        dataSet.clear()
        cardTypes.clear()
    }

    /**
     * Each of these four refs points to the holder most recently created for its card type in
     * onCreateViewHolder; an earlier holder of the same type is no longer reachable through it,
     * and get() returns null once the holder is collected.
     */
    var dsCouponsViewHolderRef: WeakReference<DsCouponsViewHolder>? = null
    var dsHeaderCardViewHolderRef: WeakReference<DsHeaderCardViewHolder>? = null
    var dsSnapupViewHolderRef: WeakReference<DsSnapupViewHolder>? = null
    var dsMarqueesViewHolderRef: WeakReference<DsMarqueesViewHolder>? = null
    /**
     * Gates the discover_stream_display event: it is set true after the first product bind and
     * stays true until assigned false from outside, so that event fires once per reset.
     */
    var displaySlingstoneModule: Boolean = false
    /**
     * These three values are read into the stream display event at the first product bind, so they
     * only reach the event if they are set before that bind.
     */
    var slingstoneRequestId: String? = null
    var slingstoneRequestAdId: String? = null
    var slingstoneCCode: String? = null
    var cityDistrictCollection: ECCityDistrictCollection? = null
    /**
     * Cleared whenever a header card is bound; this class never sets it to true, so it marks a
     * header refresh that is still waiting for the next header bind.
     */
    var needRefreshHeaderCard: Boolean = false
    /**
     * Holds the ad position of the product bound most recently, which follows scroll order and may
     * be lower than an earlier value; it stays null until a product is bound.
     */
    var lastDisplayProductIndex: Int? = null

    /**
     * No bounds check, so an out-of-range position throws the list's index exception.
     */
    override fun getData(position: Int): Any {
        return dataSet[position]
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * The explicit range check replaces an index exception with an IllegalStateException that
     * names the position.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < 0 || position >= cardTypes.size) {
            error("Unsupported view type at position $position")
        }
        return cardTypes[position]
    }

    /**
     * super runs first, then the planeswalker setData extension, then the binding for the holder's
     * class. A model that does not match its holder throws ClassCastException, and a holder with
     * no branch here, such as the divider, gets no model bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getData(position)
        setData(holder, position, data)

        when (holder) {
            is StoDsRecentCategoriesViewHolder -> {
                holder.bindTo(data as DsRecentCategories)
            }
            is DsHeaderCardViewHolder -> {
                holder.bindTo(data as PromoteStoreBanners)
                if (needRefreshHeaderCard) {
                    needRefreshHeaderCard = false
                }
            }
            is DsEntriesViewHolder -> {
                holder.bindTo(data as DiscoveryStreamEntries)
            }
            is DsBigPromoBannerViewHolder -> {
                holder.bindTo(data as DiscoveryStreamEntries.DsBigBanner)
            }
            is DsStarStoreEntriesViewHolder -> {
                holder.bindTo(data as DiscoveryStreamEntries)
            }
            is DsMarqueesViewHolder -> {
                holder.bindTo(data as DiscoveryStreamEntries)
            }
            is DsSnapupViewHolder -> {
                // The flash sale event carries the formatted selling start time as its content
                // name and is sent only when items is non-empty; it fires again on every rebind,
                // for example when the card scrolls back into view.
                val bindData = data as ECSnapup
                holder.bindTo(bindData)
                val items = bindData.items
                if (!items.isNullOrEmpty()) {
                    val time = bindData.formattedSellingStartTime
                    val params = ECFlurryParams()
                    params.setContentName(time)
                    FlurryTracker.logFlurryEvent("discover_flashsale_display", params)
                }
            }
            is DsCouponsViewHolder -> {
                holder.bindTo(data as CouponFeeds)
            }
            is DsPopularItemsViewHolder -> {
                val bindData = data as PopularItems
                holder.bindTo(bindData)
                val items = bindData.items
                // As with the flash sale, this fires on each bind that has items, not once per
                // session.
                if (!items.isNullOrEmpty()) {
                    val params = ECFlurryParams()
                    FlurryTracker.logFlurryEvent("discover_hotbuy_display", params)
                }
            }
            is DsBrandsPromoViewHolder -> {
                holder.bindTo(data as PromoBrands)
            }
            is DsCategoriesViewHolder -> {
                val bindData = data as DsCategories
                holder.bindTo(bindData)
                val dsCategories = bindData.dsCategories
                if (!dsCategories.isNullOrEmpty()) {
                    val params = ECFlurryParams()
                    FlurryTracker.logFlurryEvent("discover_category_display", params)
                }
            }
            is DsTopicEntriesViewHolder -> {
                holder.bindTo(data as DiscoveryStreamEntries)
            }
            is DsPromoteBannerViewHolder -> {
                holder.bindTo(data as StoPromoteBanner)
                // Two card types share this holder, and only the recommended type logs; the second
                // cast relies on that type's model being a RecommendedPromoteBanner, while a
                // PROMOTE_STORE_BANNER_CARD binds without logging.
                if (getItemViewType(position) == DiscoveryStreamCardType.RECOMMENDED_PROMOTE_BANNER_CARD
                                .ordinal) {
                    val banner = data as RecommendedPromoteBanners.RecommendedPromoteBanner
                    val categoryId = banner.categoryId
                    val params = ECFlurryParams()
                    params.setContentId(categoryId)
                    FlurryTracker.logFlurryEvent("discover_personal_display", params)
                }
            }
            is MNCItemViewHolder -> {
                // The product is bound through the shared inflater and conditionData, then its
                // views are re-tagged on every bind because recycled holders move between
                // positions; delegateRecommendedProductClicked later reads the
                // endless_clickedViewHolder tag to find the holder.
                val product = data as SearchSdkProduct
                val mncProduct = product.getMncProduct()
                val adPosition = product.getAdPosition()
                itemInflater.bindProductItemViewHolder(holder, mncProduct, conditionData, null)
                holder.itemView.setTag(R.id.endless_adapterData, product)
                holder.itemView.setTag(R.id.endless_clickedViewHolder, holder)
                holder.likeButton?.setTag(R.id.endless_clickedViewHolder, holder)
                if (holder is MNCGridItemViewHolder) {
                    holder.imageRecyclerView.setTag(R.id.endless_clickedViewHolder, holder)
                }
                holder.similarButton?.let {
                    it.setTag(R.id.endless_adapterData, product)
                    it.setTag(R.id.endless_clickedViewHolder, holder)
                }
                // The more-button listener is attached at bind time and not at creation, so every
                // bind sets it again.
                holder.moreButton?.setOnMoreButtonClickListener(delegateMoreButtonClicked)
                // The impression is tracked on each bind, so a product that scrolls back into view
                // is reported again.
                adTracker.trackProductImpression(adPosition, mncProduct)
                // The stream display event is logged only for the first bound product
                if (!displaySlingstoneModule) {
                    val params = ECFlurryParams()
                    val requestId = slingstoneRequestId
                    params.setRequestId(requestId)
                    val adReq = slingstoneRequestAdId
                    params.setAdReq(adReq)
                    val ccode = slingstoneCCode
                    params.setCcode(ccode)
                    FlurryTracker.logFlurryEvent("discover_stream_display", params)
                    // The request id, ad request and ccode values used above are whatever the
                    // fields held at this first bind; later changes do not produce another event
                    // until the flag is reset.
                    displaySlingstoneModule = true
                }
                lastDisplayProductIndex = adPosition
            }
            is PolicyAnnouncementViewHolder -> {
                holder.bindTo(data as PolicyAnnouncement)
            }
        }
    }

    /**
     * Ordinals are matched by an if-chain, and every branch except the product card wraps its
     * holder in ViewUtils.setFullSpan. An unknown ordinal raises an error, and each created holder
     * then gets the configuration from the delegated ConfigurableAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == DiscoveryStreamCardType.RECENT_CATEGORIES_CARD.ordinal) {
            ViewUtils.setFullSpan(StoDsRecentCategoriesViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.HEADER_CARD.ordinal) {
            val viewHolder = DsHeaderCardViewHolder(parent).apply {
                setStoreBannerClickListener(delegateStoreBannerClicked)
            }
            // Only a weak ref is kept, so the adapter does not keep a recycled header holder
            // alive.
            dsHeaderCardViewHolderRef = WeakReference(viewHolder)
            ViewUtils.setFullSpan(viewHolder)
        } else if (viewType == DiscoveryStreamCardType.ENTRIES_CARD.ordinal) {
            ViewUtils.setFullSpan(DsEntriesViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.BIG_PROMO_BANNER_CARD.ordinal) {
            ViewUtils.setFullSpan(DsBigPromoBannerViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.STAR_STORES_CARD.ordinal) {
            ViewUtils.setFullSpan(DsStarStoreEntriesViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.MARQUEES_CARD.ordinal) {
            val viewHolder = DsMarqueesViewHolder(parent)
            dsMarqueesViewHolderRef = WeakReference(viewHolder)
            ViewUtils.setFullSpan(viewHolder)
        } else if (viewType == DiscoveryStreamCardType.SNAPUP_CARD.ordinal) {
            val viewHolder = DsSnapupViewHolder(parent)
                    .setOnRefreshListener(delegateSnapupRefreshing)
            dsSnapupViewHolderRef = WeakReference(viewHolder)
            ViewUtils.setFullSpan(viewHolder)
        } else if (viewType == DiscoveryStreamCardType.COUPON_CARD.ordinal) {
            val viewHolder = DsCouponsViewHolder(parent)
            dsCouponsViewHolderRef = WeakReference(viewHolder)
            ViewUtils.setFullSpan(viewHolder)
        } else if (viewType == DiscoveryStreamCardType.POPULAR_ITEMS_CARD.ordinal) {
            ViewUtils.setFullSpan(DsPopularItemsViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.BRAND_PROMO_CARD.ordinal) {
            ViewUtils.setFullSpan(DsBrandsPromoViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.DS_CATEGORIES_CARD.ordinal) {
            ViewUtils.setFullSpan(DsCategoriesViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.TOPIC_ENTRIES_CARD.ordinal) {
            ViewUtils.setFullSpan(DsTopicEntriesViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.PROMOTE_STORE_BANNER_CARD.ordinal
                || viewType == DiscoveryStreamCardType.RECOMMENDED_PROMOTE_BANNER_CARD.ordinal) {
            ViewUtils.setFullSpan(DsPromoteBannerViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.YOU_MIGHT_LIKE_DIVIDER_CARD.ordinal) {
            ViewUtils.setFullSpan(YouMightLikeDividerViewHolder(parent))
        } else if (viewType == DiscoveryStreamCardType.RECOMMENDED_PRODUCT_CARD.ordinal) {
            // Click listeners are attached once per holder, and the item view and like button
            // share one delegate; that delegate tells them apart by view id and finds the holder
            // through the tag set in onBindViewHolder.
            itemInflater.createProductItemViewHolder(parent, displayMode, null)
                    .also {
                        it.itemView.setOnClickListener(delegateRecommendedProductClicked)
                        it.likeButton?.setOnClickListener(delegateRecommendedProductClicked)
                        it.similarButton?.setOnClickListener(onRecommendedProductSimilarButtonClicked)
                        if (it is MNCGridItemViewHolder) {
                            it.imageRecyclerView
                                    .addOnItemTouchListener(onRecommendProductImagesClicked)
                        }
                    }
        } else if (viewType == DiscoveryStreamCardType.POLICY_ANNOUNCEMENT_CARD.ordinal) {
            ViewUtils.setFullSpan(PolicyAnnouncementViewHolder(parent))
        } else {
            error("Unsupported view type: $viewType")
        }

        // Runs for every card type, so settings from the delegated configuration reach banner
        // holders as well as product holders.
        configuration.applyTo(holder)

        return holder
    }

    /**
     * Removes the same index from both lists; an out-of-range location throws from the first
     * removeAt, before either list changes, and the RecyclerView is not notified.
     */
    fun remove(location: Int) {
        dataSet.removeAt(location)
        cardTypes.removeAt(location)
    }

    /**
     * Because of the operator form, adapter[2, banner] = type replaces both the model and the card
     * type at index 2; the index must already exist.
     */
    operator fun set(index: Int, data: Any, cardType: Int) {
        dataSet[index] = data
        cardTypes[index] = cardType
    }

    /**
     * The holder keeps a strong reference to this private delegate, which looks up the weakly held
     * listener at click time; if that listener is unset or collected, the click is dropped.
     */
    var onStoreBannerClickListenerRef: WeakReference<OnDiscoveryStoreBannerClickListener>? = null
    private val delegateStoreBannerClicked: OnDiscoveryStoreBannerClickListener = object : OnDiscoveryStoreBannerClickListener {
        override fun onStoreBannerClicked(banner: PromoteStoreBanner, clickPos: Int) {
            onStoreBannerClickListenerRef?.get()?.onStoreBannerClicked(banner, clickPos)
        }
    }
    var onSnapupRefreshingListenerRef: WeakReference<OnSnapupRefreshingListener>? = null
    /**
     * Same forwarding as the banner delegate: a refresh is passed on only while the weakly held
     * listener is still reachable.
     */
    private val delegateSnapupRefreshing: OnSnapupRefreshingListener = object : OnSnapupRefreshingListener {
        override fun onSnapupRefreshing(snapup: ECSnapup?) {
            onSnapupRefreshingListenerRef?.get()?.onSnapupRefreshing(snapup)
        }
    }

    /**
     * Attached during product binds; it forwards to the listener in onMoreButtonClickListenerRef
     * and does nothing when that listener is absent.
     */
    private val delegateMoreButtonClicked = object : MNCMoreButton.OnMoreButtonClickListener {
        override fun onMoreButtonClicked(product: MNCProduct, action: MNCMoreButtonAction) {
            onMoreButtonClickListenerRef?.get()?.onMoreButtonClicked(product, action)
        }
    }

    var onMoreButtonClickListenerRef: WeakReference<MNCMoreButton.OnMoreButtonClickListener>? = null

    var onRecommendedProductClickListenerRef: WeakReference<OnClickViewHolderListener<MNCItemViewHolder>>? = null
    /**
     * The non-null cast assumes the clicked view was tagged during bind, which onBindViewHolder
     * does for the item view and the like button; passing it.id lets the listener tell those two
     * apart.
     */
    private val delegateRecommendedProductClicked = View.OnClickListener {
        val clickedViewHolder = it.getTag(R.id.endless_clickedViewHolder) as MNCItemViewHolder

        onRecommendedProductClickListenerRef?.get()
                ?.onViewHolderClicked(clickedViewHolder, it.id)

    }
    var onSimilarButtonClickListenerRef: WeakReference<View.OnClickListener>? = null
    /**
     * Forwards the clicked view itself, which carries the product and holder tags set during bind.
     */
    private val onRecommendedProductSimilarButtonClicked = View.OnClickListener {
        onSimilarButtonClickListenerRef?.get()?.onClick(it)
    }
    /**
     * Product holders are inflated with a themed wrapper of the constructor context and the Store
     * app property, and the same inflater creates and binds them.
     */
    private val itemInflater = MNCItemInflater(ContextThemeWrapper(context, R.style.Theme_ECStore_Monocle_Light),
            MNCAppProperty.Store)
    /**
     * One condition object is shared by every product bind.
     */
    private val conditionData = MNCSearchConditionData()
    /**
     * Fixes product cards to the grid layout when they are created, so MNCGridItemViewHolder
     * branches apply.
     */
    private val displayMode = MNCDisplayMode.Grid
    /**
     * Property initializers run in declaration order, so delegateRecommendedProductClicked is
     * already set when this listener is built; moving this line above that delegate would pass
     * null.
     */
    private val onRecommendProductImagesClicked = SearchSdkProductImagesClickListener(context,
            delegateRecommendedProductClicked)

}
