/*
 * Feeds the search-results RecyclerView from one flat list in which real products and synthetic
 * MNCProduct rows marked by sentinel ids (category bar, merchant block, backfill, banners, bottom
 * space) sit side by side. setSearchResultData clears the list and appends headers, then shopping
 * ads, then products mixed with native ads. setBackfillData replaces the list with backfill rows,
 * and later pages arrive through appendDataWithNativeAds. getItemViewType maps each row's id to a
 * view type, onCreateViewHolder builds the matching holder, and onBindViewHolder binds it and logs
 * a display event through the tracker. Counters such as productStartIndex and numberFakeProduct,
 * reset in clearData, let callers convert between adapter positions and product positions.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.AttributeDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.BackfillViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.BottomSpaceViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.CampaignDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.CategorySelectorViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.CpHeaderViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.CpProductsByPropertyViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.DividerViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.EventBannerViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.EventDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.FeaturedProductsViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCCouponDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCIntentDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCKeywordDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCListItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCPromotionDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCRelatedStoreDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd2xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd3xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd4xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantDdViewHolderV2
import com.yahoo.mobile.client.android.monocle.adapter.holder.ProductCompareDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.QuestionnaireViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.SectionTitleViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.SellerBackGlobalViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.payload.ShowFeatureHintPayload
import com.yahoo.mobile.client.android.monocle.adapter.payload.UpdateMerchantPromotionPayload
import com.yahoo.mobile.client.android.monocle.ads.SrpAdsAllocator
import com.yahoo.mobile.client.android.monocle.ads.SrpSmartDisplayAllocator
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCAd
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.util.ViewUtils
import com.yahoo.mobile.client.android.monocle.view.CategorySelectBar
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton
import com.yahoo.mobile.client.android.monocle.view.listener.OnCategorySelectorSwipeListener
import com.yahoo.mobile.client.android.monocle.view.listener.SrpLazyRequestListener
import com.yahoo.mobile.client.android.monocle.view.presenter.IMNCIntentDdPresenter
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCIntentDdPresenters
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * SRP 主列表的 Adapter，統籌所有 ViewHolder
 */
@Suppress("TooManyFunctions")
internal class ProductListAdapter(
        context: Context,
        private val property: MNCAppProperty,
        private val tracker: IMNCSrpTracker
) : LoadingMoreAdapter() {

    /**
     * Holds the last base search result. setSearchResultData sets it, setBackfillData keeps it,
     * and clearData nulls it. Header decisions, category binding and featured products all read
     * it.
     */
    var searchResult: MNCSearchResult? = null
        private set

    /**
     * Saved state of cross-property product rows, keyed by adapter position. onViewRecycled fills
     * it, onBindViewHolder hands each entry back and removes it, and clearData empties it because
     * positions no longer match after a reset.
     */
    private val itemStatus = mutableMapOf<Int, Parcelable?>()

    private val viewHolderFactory = ViewHolderFactory(context)
    private val viewHolderBinder = ViewHolderBinder(context, property)
    private val configManager = MNCConfigManager.getInstance()

    /**
     * Holds the condition currently shown. onBindViewHolder skips binding while it is null, and
     * onCreateViewHolder requires it for every type except the loading row, so a data setter must
     * run before rows appear.
     */
    private var conditionData: MNCSearchConditionData? = null
    /**
     * Holds the condition of the search as first requested. Only backfill reason binding reads it,
     * and clearData leaves it in place.
     */
    private var originalCondition: MNCSearchConditionData? = null
    /**
     * Set together with the condition by both data setters. Binding returns early while it is
     * null.
     */
    private var trackingParams: MNCTrackingParams? = null
    private var moreButtonClickListener: MNCMoreButton.OnMoreButtonClickListener? = null
    /**
     * These scroll listeners are handed to holders only while they are attached.
     */
    private var onProductImageScrollListener: RecyclerView.OnScrollListener? = null
    private var onCpProductsScrollListener: RecyclerView.OnScrollListener? = null
    private var onFeaturedProductsScrollListener: RecyclerView.OnScrollListener? = null
    private var onCategoryButtonClickListener: CategorySelectBar.OnCategoryButtonClickListener? = null
    private var onCategorySelectorSwipeListener: OnCategorySelectorSwipeListener? = null
    private var onEmptyViewReportButtonClickListener: View.OnClickListener? = null
    /**
     * Weak references keep the adapter from holding these outside objects alive. Every use goes
     * through get(), and the call is skipped once the object has been collected.
     */
    private var searchExtListenerRef: WeakReference<IMNCSearchExtListener>? = null
    private var searchItemDecoratorRef: WeakReference<IMNCSearchItemDecorator>? = null
    private var srpRequestListenerRef: WeakReference<SrpLazyRequestListener>? = null
    /**
     * setCustomIntentDdPresenter falls back to this default whenever it receives null.
     */
    private var intentDdPresenter: IMNCIntentDdPresenter = MNCIntentDdPresenters.Default

    /**
     * Read when holders are created and when deal rows are bound. Changing it does not rebuild
     * holders that already exist.
     */
    var displayMode: MNCDisplayMode = MNCDisplayMode.Grid

    /**
     * Seed passed to merchant block binding. It stays fixed until notifyLoadMoreStarted replaces
     * it with the current time.
     */
    private var merchantDdRandomSeed: Long = System.currentTimeMillis()
    /**
     * Number of header rows ahead of the first product, set by generateHeaders. Position
     * conversions subtract it, and clearData resets it to 0.
     */
    private var productStartIndex: Int = 0

    /**
     * Counts rows that are not result products: headers, native ads, backfill rows, the seller row
     * and bottom space. getProductItemCount subtracts it from itemCount.
     */
    private var numberFakeProduct: Int = 0
    private var numberFakeProductWeight: Int = 0
    /**
     * Only stored and returned for callers. notifyLoadMoreStarted resets it to 0.
     */
    private var totalCount: Int = 0

    // 其他物件的資料
    private var merchantBackfillResult: MNCSearchResult? = null
    /**
     * Backfill results per property, keyed by MNCAppProperty name. A property gets a row only when
     * its key is present here.
     */
    private var cpBackfillProductData: Map<String, MNCSearchResult>? = null

    private val nativeAdsAllocator = SrpAdsAllocator(property)
    private val smartDisplayInjector: SrpSmartDisplayAllocator = SrpSmartDisplayAllocator()
    /**
     * Read once when the adapter is built, so a later config change does not alter smart
     * collection view types for this adapter.
     */
    private val isEnableComboSmartCollection = MNCConfigManager.isEnableComboSmartCollectionDd
    /**
     * Grid holders showing dynamic ad products while they are attached. onViewAttachedToWindow
     * adds to it, onViewDetachedFromWindow removes from it, and getAdsViewHolders returns it.
     */
    private val adsViewHolders: MutableList<MNCGridItemViewHolder> = mutableListOf()

    init {
        // Stable ids let RecyclerView match rows across changes. getItemId derives them from item
        // url, property and id, or from the view type.
        setHasStableIds(true)
    }

    /**
     * The adapter is itself the backing list, so this size counts every header, ad and loading row
     * as well as products.
     */
    override fun getItemCount(): Int = size

    fun getProductStartIndex() = productStartIndex

    fun getTotalCount() = totalCount

    /**
     * Nothing in the adapter reads this value except getTotalCount.
     */
    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
    }

    /**
     * Set data with merchant and cross-property backfill.
     */
    fun setBackfillData(
            merchantResult: MNCSearchResult?,
            cpBackfillProductData: Map<String, MNCSearchResult>,
            conditionData: MNCSearchConditionData,
            trackingParams: MNCTrackingParams
    ) {
        // clearData nulls searchResult, so the current result is put aside and restored. All other
        // rows, headers included, are removed, and afterwards the list holds backfill rows only.
        val previousResult = searchResult
        clearData()

        // Base data
        searchResult = previousResult
        // These fields must be set before generateBackfillProducts runs, because it reads them to
        // decide which rows to build.
        merchantBackfillResult = merchantResult
        this.cpBackfillProductData = cpBackfillProductData
        this.conditionData = conditionData
        this.trackingParams = trackingParams

        // When there are neither merchant sellers nor cross-property data, nothing is appended and
        // the list stays empty.
        appendData(generateBackfillProducts())
    }

    /**
     * Set data with base SRP result, and call [appendDataWithNativeAds] to append data with Native Ads.
     */
    fun setSearchResultData(
            result: MNCSearchResult,
            originalCondition: MNCSearchConditionData,
            currentCondition: MNCSearchConditionData,
            trackingParams: MNCTrackingParams
    ) {
        // Every call starts from an empty list, so header counters and the ad allocation history
        // restart with this result.
        clearData()

        // Kept separately from the current condition so the backfill reason can be bound with
        // both.
        this.originalCondition = originalCondition
        // use the new condition data,
        this.conditionData = currentCondition
        this.searchResult = result
        this.trackingParams = trackingParams

        // The smart display allocator gets the same condition and result, so showSmartDisplay can
        // later insert recommendations for them.
        smartDisplayInjector.setSearchResultData(currentCondition, result)

        // Headers must come first, because generateHeaders sets productStartIndex to their count.
        // Shopping ads follow, then the products mixed with native ads. With 2 headers and 2
        // shopping ads, the first allocator row sits at adapter position 4 while productStartIndex
        // stays 2.
        appendData(generateHeaders())
        appendData(generateShoppingAdProducts())
        appendDataWithNativeAds(result)
    }

    /**
     * A null result adds nothing. Otherwise one seller row is appended at the end of the list.
     */
    fun setStoreGlobalSearchData(result: MNCSearchResult?) {
        if (result == null) {
            return
        }
        val items = listOf(MNCProduct.buildProduct {
            id = PRODUCT_ID_SELLER_BACK_GLOBAL
            // The row's count text reads the description.
            setDescription(result.total.toString())
        })
        appendData(items)

        // Counted as a non-product row, so getProductItemCount excludes it.
        numberFakeProduct++
        numberFakeProductWeight += 2
    }

    fun appendDataWithNativeAds(searchResult: MNCSearchResult) {
        // Nothing can be allocated without a condition, so a page passed in before either data
        // setter has run is dropped.
        val conditionData = this.conditionData ?: return

        // The allocator returns the page already mixed with ads, along with the number of ads it
        // inserted. Its allocation history is cleared only by clearData.
        val (products, adsAllocatedSize) = nativeAdsAllocator.getProductsWithAds(
                conditionData = conditionData,
                searchResult = searchResult
        )
        // Only the inserted ads count as non-product rows. For example, 20 products with 3 ads add
        // 23 rows and raise numberFakeProduct by 3.
        numberFakeProduct += adsAllocatedSize
        numberFakeProductWeight += adsAllocatedSize

        appendData(products)
    }

    /**
     * Append items to the end of the adapter
     */
    private fun appendData(newItems: List<Any>) {
        // Returning on an empty list also leaves the loading row as it was.
        if (newItems.isEmpty()) {
            return
        }

        // Stop loadingMore when new data is appended
        setLoadingMoreVisible(false)

        // Read after setLoadingMoreVisible(false) has run, so the notified range starts from
        // whatever size that call leaves.
        val originalSize = itemCount
        addAll(newItems)
        notifyItemRangeInserted(originalSize, newItems.size)
    }

    /**
     * Resets every per-result counter and the allocator history. It keeps conditionData,
     * originalCondition, trackingParams, totalCount, displayMode and all listeners.
     * setBackfillData relies on it nulling searchResult.
     */
    fun clearData() {
        itemStatus.clear()
        nativeAdsAllocator.clearAllocationHistory()
        numberFakeProduct = 0
        numberFakeProductWeight = 0
        productStartIndex = 0
        cpBackfillProductData = null
        merchantBackfillResult = null
        searchResult = null

        // The size is captured before clear(), so the removal notice covers every row that was
        // there. With 12 rows, RecyclerView is told positions 0 to 11 went away.
        val originalSize = itemCount
        clear()
        notifyItemRangeRemoved(0, originalSize)
    }

    /**
     * Drops the category, extension, decorator and more-button references. Holders still attached
     * keep whatever listener they were given until they detach.
     */
    fun destroy() {
        onCategoryButtonClickListener = null
        onCategorySelectorSwipeListener = null
        searchExtListenerRef = null
        searchItemDecoratorRef = null

        moreButtonClickListener = null
    }

    fun setMoreButtonClickListener(listener: MNCMoreButton.OnMoreButtonClickListener) {
        moreButtonClickListener = listener
    }

    fun setOnImageScrollListener(listener: RecyclerView.OnScrollListener) {
        onProductImageScrollListener = listener
    }

    fun setOnCpProductsScrollListener(listener: RecyclerView.OnScrollListener) {
        onCpProductsScrollListener = listener
    }

    fun setOnFeaturedProductsScrollListener(listener: RecyclerView.OnScrollListener) {
        onFeaturedProductsScrollListener = listener
    }

    fun setOnCategoryButtonClickListener(listener: CategorySelectBar.OnCategoryButtonClickListener) {
        onCategoryButtonClickListener = listener
    }

    fun setOnCategoryBarSwipeListener(listener: OnCategorySelectorSwipeListener) {
        onCategorySelectorSwipeListener = listener
    }

    fun setOnEmptyViewReportButtonClickListener(listener: View.OnClickListener) {
        onEmptyViewReportButtonClickListener = listener
    }

    fun setSearchExtListener(listener: IMNCSearchExtListener?) {
        // don't keep strong reference here.
        searchExtListenerRef = listener?.let { WeakReference(it) }
    }

    fun setSearchItemDecorator(listener: IMNCSearchItemDecorator?) {
        // don't keep strong reference here.
        searchItemDecoratorRef = listener?.let { WeakReference(it) }
    }

    /**
     * Stored weakly like the other outside listeners. Only the MerchantDdViewHolder binding
     * receives it.
     */
    fun setSrpRequestListener(listener: SrpLazyRequestListener?) {
        srpRequestListenerRef = listener?.let { WeakReference(it) }
    }

    fun setCustomIntentDdPresenter(presenter: IMNCIntentDdPresenter?) {
        intentDdPresenter = presenter ?: MNCIntentDdPresenters.Default
    }

    /**
     * Forwards the browsed product and its position to the smart display allocator.
     * showSmartDisplay resets the browsed item after inserting.
     */
    fun setBrowsedItem(position: Int, product: MNCProduct) {
        smartDisplayInjector.setBrowsedItem(position, product)
    }

    /**
     * Inverse of getProductPosition for positions at or after the headers. With 3 headers, product
     * 0 maps to adapter position 3.
     */
    fun getAdapterPosition(productPosition: Int): Int {
        return productStartIndex + productPosition
    }

    fun getProductPosition(adapterPosition: Int): Int {
        // Clamped at 0, so header rows report product position 0. With 3 headers, adapter position
        // 5 gives 2 and adapter position 1 gives 0.
        return max(0, adapterPosition - productStartIndex)
    }

    /**
     * Shopping ad rows are not added to numberFakeProduct, so they count here. With 30 rows, 3
     * headers and 4 native ads, this returns 23.
     */
    fun getProductItemCount() =  itemCount - numberFakeProduct

    /**
     * Counts distinct ids among MNCProduct rows. Each sentinel id counts once, however many rows
     * use it, and a repeated product also counts once.
     */
    @VisibleForTesting
    fun getUniqueItemCount(): Int =
            filterIsInstance<MNCProduct>()
                    .mapTo(mutableSetOf()) { it.id }
                    .size

    /**
     * Returns the live list rather than a snapshot, so its contents change as holders attach and
     * detach.
     */
    fun getAdsViewHolders(): List<MNCGridItemViewHolder> {
        return adsViewHolders
    }

    /**
     * Append smart display products at the bottom of list for recommendation.
     */
    fun showSmartDisplay() {
        // The allocator receives the adapter itself and inserts rows into it. Afterwards the
        // browsed item is reset, so the next call starts without one unless setBrowsedItem runs
        // again.
        smartDisplayInjector.insertNativeAds(this)
        smartDisplayInjector.resetBrowsedItem()
    }

    /**
     * Returns null when either the condition or the result is missing, or when there is nothing to
     * show.
     */
    private fun createEventBanner(): MNCProduct? {
        if (conditionData == null || searchResult == null) {
            // display events only if searchResult exists
            return null
        }

        // First priority: event tagging / ship code
        val eventsFromOverview = searchResult!!.events.filter {
            it.isEventTagging() || it.isShipCode()
        }.onEach {
            // event selection depends on conditionData
            it.isSelected = conditionData!!.filterSet.hasEvent(it.id)
        }

        // When tagging or ship-code events exist, they take priority and the promotion below is
        // not checked.
        if (eventsFromOverview.isNotEmpty()) {
            return MNCProduct.buildProduct {
                id = PRODUCT_ID_EVENT_BANNER
                setEvents(eventsFromOverview)
            }
        }

        // Second choice is a cross-store promotion id, used only when the condition has no seller.
        // It becomes a single synthetic event whose selection mirrors filterSet.hasCustom for that
        // id.
        val promotion = searchResult?.crossStorePromotionWeightZero
        if (!promotion.isNullOrEmpty()
                && conditionData?.hasSeller != true) {
            // event selection depends on conditionData
            val selectedPromotion = conditionData!!.filterSet.hasCustom(promotion)
            return MNCProduct.buildProduct {
                id = PRODUCT_ID_EVENT_BANNER
                setEvents(listOf(MNCEvent.Builder().setId(promotion).setType(MNCEvent.CROSS_STORE_PROMOTION)
                        .setIsSelected(selectedPromotion).build()))
            }
        }

        return null
    }

    /**
     * 所有 SRP 有可能出現的區塊
     */
    private fun generateHeaders(): List<MNCProduct> {
        // Headers are added in display order: category bar, then event banner or merchant block,
        // then backfill reason, featured products and questionnaire.
        val headers = mutableListOf<MNCProduct>()
        val searchResult = this.searchResult
        // # 品類
        if (shouldShowCategorySelector()) {
            headers += MNCProduct.buildProduct { id = PRODUCT_ID_CATEGORIES }
        }
        // # 官方商店 or 跨店優惠
        val eventBanner = createEventBanner()
        // The banner takes the merchant block's slot. The merchant block appears only when the
        // banner flag is off or no banner was built, and storeDds is non-empty.
        if (MNCConfigManager.isEnableEventBanner && eventBanner != null) {
            // 官方商店 & 跨店優惠
            headers += eventBanner
        } else if (shouldShowMerchantDd()) {
            headers += MNCProduct.buildProduct { id = PRODUCT_ID_MERCHANT_DD }
        }
        // Unrelated to setBackfillData: this reason row comes from backfill info inside the base
        // result.
        if (shouldShowBackfillView()) {
            // Backfill Header
            headers += MNCProduct.buildProduct { id = PRODUCT_ID_BACKFILL }
        }
        // # Featured Product
        if (conditionData?.let { ViewUtils.shouldShowFeaturedProducts(property, it, searchResult) } == true) {
            // The featured products row is added only when a condition exists and ViewUtils
            // approves it for this property and result.
            headers += MNCProduct.buildProduct { id = PRODUCT_ID_FEATURED_PRODUCTS }
        }
        // 引導
        if (shouldShowQuestionnaire()) {
            headers += MNCProduct.buildProduct { id = PRODUCT_ID_QUESTIONNAIRE }
        }

        // Assigned rather than added, since this is the first counter write after clearData. Every
        // header counts as a non-product row, and productStartIndex equals the header count. For
        // example, category bar plus merchant block gives 2.
        numberFakeProduct = headers.size
        numberFakeProductWeight += headers.size * 2
        productStartIndex = headers.size

        return headers
    }

    /**
     * 產生購物廣告的產品:
     * 只出兩個 Item,並且要防止都出現同一個 Item
     */
    private fun generateShoppingAdProducts() : List<MNCProduct> {
        // Each returned row is a copy tagged with MNCAd(isDynamicAD = true), and there are at most
        // SHOPPING_AD_PRODUCT_COUNT of them. A missing condition, result or ad result, or the
        // setting being off, yields an empty list.
        val conditionData = conditionData ?: return emptyList()
        val shouldShowShoppingAd = ViewUtils.shouldShowShoppingAds(property, conditionData)
        if (!shouldShowShoppingAd) return emptyList()
        val searchResult = searchResult ?: return emptyList()
        val products = searchResult.adResult?.products
                ?: return emptyList()

        if (products.isEmpty()){
            return emptyList()
        }

        val taggedProducts = mutableListOf<MNCProduct>()
        // With more candidates than slots, random indices are drawn until two distinct ones
        // appear, so one product cannot fill both slots. The sequence is endless but stops because
        // more than two distinct indices exist. With 5 products the set could be {3, 0}, giving
        // products 3 then 0 in draw order.
        if (products.size > SHOPPING_AD_PRODUCT_COUNT) {
            val indices = generateSequence { products.indices.random() }
                    .distinct()
                    .take(SHOPPING_AD_PRODUCT_COUNT)
                    .toSet()

            for (index in indices) {
                // The dynamic ad marker is what onViewAttachedToWindow checks when collecting ad
                // holders.
                val product = products[index].copy(ad = MNCAd(isDynamicAD = true))
                taggedProducts.add(product)
            }
        } else {
            // With two or fewer products, all of them are used in their original order.
            for (product in products) {
                val taggedProduct = product.copy(ad = MNCAd(isDynamicAD = true))
                taggedProducts.add(taggedProduct)
            }
        }
        return taggedProducts.toList()
    }

    /**
     * 產生回填的 Item, e.g. 跨 SRP product cluster, merchant
     */
    private fun generateBackfillProducts(): List<MNCProduct> {
        // Builds backfill rows in order: a reason row if any backfill exists, then a title and a
        // merchant block for merchant backfill, then a cross-property header and one row per
        // property that has data. Every row counts as a non-product row.
        val backfills = mutableListOf<MNCProduct>()

        val shouldShowCpBackfill = hasCrossPropertyBackfill()
        val shouldShowMerchantBackfill = hasMerchantBackfill()

        // Non-short-circuit or on two Booleans; both values are already computed.
        if (shouldShowCpBackfill or shouldShowMerchantBackfill) {
            // Backfill 原因
            backfills.add(MNCProduct.buildProduct { id = PRODUCT_ID_BACKFILL })
            numberFakeProduct++
            numberFakeProductWeight += 2
        }

        if (shouldShowMerchantBackfill) {
            // 商店全域搜尋：回填的 merchant
            backfills.add(MNCProduct.buildProduct { id = PRODUCT_ID_SECTION_TITLE })
            numberFakeProduct++
            numberFakeProductWeight += 2
            backfills.add(MNCProduct.buildProduct { id = PRODUCT_ID_MERCHANT_DD })
            numberFakeProduct++
            numberFakeProductWeight += 2
        }

        if (shouldShowCpBackfill) {
            // 跨 SRP product cluster
            backfills.add(MNCProduct.buildProduct { id = PRODUCT_ID_CPB_HEADER })
            numberFakeProduct++
            numberFakeProductWeight += 2


            // The own app property comes first, then the configured cross-property list. This
            // fixes the order of the property rows.
            val propertyList = buildList {
                add(MonocleEnvironment.appProperty)
                // 有要用 CPB 的 property
                addAll(MonocleEnvironment.config.cpbProperties)
            }

            propertyList.forEach {

                val propertyName = it.name
                // Properties without data under their enum name get no row.
                if (cpBackfillProductData?.get(propertyName) == null) return@forEach
                // The when is exhaustive over MNCAppProperty, so adding an app property will not
                // compile until it gets a mapping here.
                val conditionProperty = when (it) {
                    MNCAppProperty.Sas -> MNCProperty.Sas
                    MNCAppProperty.Auction -> MNCProperty.Auction
                    MNCAppProperty.Yahoo -> MNCProperty.OneEc
                    MNCAppProperty.Store -> MNCProperty.Store
                }
                // The row carries the mapped MNCProperty. onBindViewHolder turns it back into an
                // app property to look up the data.
                backfills.add(MNCProduct.buildProduct {
                    id = PRODUCT_ID_CPB_PRODUCTS
                    property = conditionProperty
                })
                numberFakeProduct++
                numberFakeProductWeight += 2
            }
        }

        return backfills
    }

    /**
     * True only when a merchant result exists and its sellers list is present and non-empty.
     */
    private fun hasMerchantBackfill(): Boolean {
        val result = merchantBackfillResult ?: return false
        return result.sellers?.isNotEmpty() == true
    }

    /**
     * True only when the map exists and holds at least one property.
     */
    private fun hasCrossPropertyBackfill(): Boolean {
        val cpBackfillProductData = cpBackfillProductData
        return cpBackfillProductData?.isNotEmpty() == true
    }

    /**
     * Decides whether to show the category bar header. A missing result hides it, and a missing
     * condition shows it. Otherwise the UI spec, the filter bar config or a cluster in the
     * condition can each hide it before the seller and non-seller rules below apply.
     */
    private fun shouldShowCategorySelector(): Boolean {
        val searchResult = searchResult ?: return false
        val conditionData = conditionData ?: return true

        if (!conditionData.uiSpec.isShowCategorySelectorBar()) {
            return false
        }

        if (!property.filterBarConfig.shouldShowCategorySelector(conditionData)) {
            return false
        }

        if (conditionData.hasCluster) {
            return false
        }

        // Within a seller, Sas with saved custom categories always shows the bar. When no custom
        // categories match the target, a seller-defined target or any saved custom categories hide
        // it. After those checks, an empty categories list hides it.
        if (conditionData.hasSeller) {
            val targetCategory = conditionData.category
            val categories = searchResult.getCustomCategories(targetCategory)
            val savedCustomCategories = searchResult.customCategories
            val isSasWithCustomCategories = property == MNCAppProperty.Sas && savedCustomCategories.isNotEmpty()

            if (isSasWithCustomCategories){
                return true
            } else if (categories.isNullOrEmpty()) {
                if (targetCategory?.isSellerDefined == true){
                    return false
                } else if (savedCustomCategories.isNotEmpty()) {
                    return false
                }
            }

            if (searchResult.categories.isEmpty()) {
                return false
            }
        } else {
            // Outside a seller, either category suggestions or categories is enough to show the
            // bar.
            val hasOptions = searchResult.categorySuggestions.isNotEmpty()
            val hasCategories = searchResult.categories.isNotEmpty()

            if (!hasOptions && !hasCategories) {
                return false
            }
        }

        return true
    }

    private fun shouldShowBackfillView(): Boolean {
        // Shown when the result carries backfill entries or when all matches are fuzzy.
        return (searchResult?.backFill?.isNotEmpty() == true) || (searchResult?.isAllFuzzy == true)
    }

    private fun shouldShowQuestionnaire(): Boolean {
        // Checks run in order and each one can hide the questionnaire: a condition and a config
        // must exist, the property must be Sas, the switch must be on, there must be no keyword,
        // the search must be in a category or cluster, and preferences must not yet mark it
        // displayed for this config.
        conditionData ?: return false

        //必填
        val questionnaireConfig = configManager.getQuestionnaireConfig() ?: return  false

        // 喵商店
        if (property != MNCAppProperty.Sas) return false

        // kill switch
        if (!configManager.isEnableQuestionnaire()) return false

        if (!conditionData!!.keyword.isNullOrEmpty()) return false

        // 避免顯示在首頁
        if (!conditionData!!.isInCategoryOrCluster) return false

        // 問卷尚未顯示過
        if (PreferenceUtils.isQuestionnaireDisplayed(questionnaireConfig)) return  false

        return true
    }

    private fun shouldShowMerchantDd(): Boolean {
        // A null result or null storeDds counts as having no merchant block.
        return searchResult?.storeDds?.isNotEmpty() ?: false
    }

    /**
     * Listeners reach holders only while they are attached and are taken back in
     * onViewDetachedFromWindow, so the two methods must stay in step for every holder type.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is CategorySelectorViewHolder) {
            holder.setOnCategoryButtonClickListener(onCategoryButtonClickListener)
            holder.setOnCategoryBarSwipeListener(onCategorySelectorSwipeListener)
        } else if (holder is CpHeaderViewHolder) {
            holder.onReportButtonClicked = onEmptyViewReportButtonClickListener
        } else if (holder is MNCListItemViewHolder) {
            // List 沒有 image list 用來傳遞總數與 index,所以不需要做 onImageScrollListener
            val moreButton = holder.moreButton
            // The more-button listener is set only when the button is visible. onBindViewHolder
            // does the same after binding.
            if (moreButton?.visibility == View.VISIBLE) {
                moreButton.setOnMoreButtonClickListener(moreButtonClickListener)
            }
        } else if (holder is MNCGridItemViewHolder) {
            val moreButton = holder.moreButton
            if (moreButton?.visibility == View.VISIBLE) {
                moreButton.setOnMoreButtonClickListener(moreButtonClickListener)
            }
            // Reads back the row that setData stored during binding. The holder counts as an ad
            // holder only when the UI spec allows dynamic ads and the product carries the dynamic
            // ad marker, as shopping ad rows do.
            val product = getConfiguration(holder).let { it.data as? MNCProduct }
            val isAdItem = (conditionData?.uiSpec?.isShowDynamicAd() ?: false) && product?.ad?.isDynamicAD == true
            if (isAdItem) {
                adsViewHolders.add(holder)
            }
            // Grid rows pass image scrolling on to the outside listener; list rows have no image
            // indicator.
            holder.imageIndicator.onScrollListener = onProductImageScrollListener
        } else if (holder is CpProductsByPropertyViewHolder) {
            holder.onScrollListener = onCpProductsScrollListener
        } else if (holder is FeaturedProductsViewHolder) {
            // Featured products restore their state through the shared configuration on attach and
            // save it on detach.
            configuration.restoreState(holder)
            holder.onScrollListener = onFeaturedProductsScrollListener
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if (holder is CategorySelectorViewHolder) {
            holder.setOnCategoryButtonClickListener(null)
            holder.setOnCategoryBarSwipeListener(null)
        } else if (holder is CpHeaderViewHolder) {
            holder.onReportButtonClicked = null
        } else if (holder is MNCListItemViewHolder) {
            // List 沒有 image list 用來傳遞總數與 index,所以不需要做 onImageScrollListener
            val moreButton = holder.moreButton
            if (moreButton?.visibility == View.VISIBLE) {
                moreButton.setOnMoreButtonClickListener(null)
            }
        } else if (holder is MNCGridItemViewHolder) {
            val moreButton = holder.moreButton
            if (moreButton?.visibility == View.VISIBLE) {
                moreButton.setOnMoreButtonClickListener(null)
            }
            val product = getConfiguration(holder).let { it.data as? MNCProduct }
            // Uses the same test as on attach, so ad holders leave adsViewHolders when they leave
            // the window.
            val isAdItem = (conditionData?.uiSpec?.isShowDynamicAd() ?: false) && product?.ad?.isDynamicAD == true
            if (isAdItem) {
                adsViewHolders.remove(holder)
            }
            holder.imageIndicator.onScrollListener = null
        } else if (holder is CpProductsByPropertyViewHolder) {
            holder.onScrollListener = null
        } else if (holder is FeaturedProductsViewHolder) {
            // State is saved before the scroll listener is cleared.
            configuration.saveState(holder)
            holder.onScrollListener = null
        }
    }

    /**
     * Only two holder types keep state past recycling. Cross-property rows save into itemStatus by
     * position when they have state. The category bar saves through the configuration and restores
     * it on its next bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is CpProductsByPropertyViewHolder) {
            val savedState = holder.getSavedInstanceState()
            if (savedState != null) {
                // Stored under the position this holder last showed. The next bind at that
                // position picks it up.
                itemStatus[holder.adapterPosition] = savedState
            }
        } else if (holder is CategorySelectorViewHolder) {
            configuration.saveState(holder)
        }
    }

    /**
     * Full bind: stores the row on the holder, binds it by holder type, logs display events with
     * the product position, and then notifies the search extension listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // See also onBindViewHolder(holder, position, payload)

        // Early return if no enough data for tracking
        val conditionData = conditionData ?: return
        // Rows stay unbound until both the condition and the tracking params exist. A position
        // past the end also returns without binding.
        val trackingParams = trackingParams ?: return

        val data = getOrNull(position) ?: return

        // The row is stored on the holder before type-specific binding. onViewAttachedToWindow
        // reads it back through getConfiguration.
        setData(holder, position, data)

        when {
            // Product rows are bound with the current decorator, and the display is logged with a
            // position counted from the first product. For example, adapter position 7 with 3
            // headers logs 4.
            holder is MNCGridItemViewHolder || holder is MNCListItemViewHolder -> {
                data as MNCProduct
                holder as MNCItemViewHolder

                viewHolderBinder.bindProduct(
                        holder,
                        data,
                        conditionData,
                        searchItemDecoratorRef?.get()
                )

                // MoreButtonClickListener
                val moreButton = holder.moreButton
                if (moreButton?.visibility == View.VISIBLE) {
                    moreButton.setOnMoreButtonClickListener(moreButtonClickListener)
                }

                tracker.logItemDisplayed(
                        conditionData = conditionData,
                        product = data,
                        position = getProductPosition(position)
                )
            }
            holder is CategorySelectorViewHolder -> {
                // The category bar binds only when a result exists, then restores the state saved
                // when it was recycled.
                val searchResult = searchResult ?: return
                holder.bindTo(conditionData, searchResult)
                configuration.restoreState(holder)
            }
            holder is MerchantDdViewHolder -> {
                // Both merchant block variants get merchantDdRandomSeed, which stays the same
                // until notifyLoadMoreStarted. Only this variant receives the lazy request
                // listener.
                viewHolderBinder.bindMerchantDd(
                        holder = holder,
                        conditionData = conditionData,
                        searchResult = searchResult,
                        merchantBackfillResult = merchantBackfillResult,
                        randomSeed = merchantDdRandomSeed,
                        listener = srpRequestListenerRef?.get()
                )
                notifySearchExtListener(holder)

                // Display is logged only when binding left a merchant on the holder.
                val merchant = holder.merchant
                if (merchant != null) {
                    tracker.logMerchantDdDisplayed(conditionData, merchant, getProductPosition(position))
                }
            }
            holder is MerchantDdViewHolderV2 -> {
                viewHolderBinder.bindMerchantDd(
                        holder = holder,
                        conditionData = conditionData,
                        searchResult = searchResult,
                        merchantBackfillResult = merchantBackfillResult,
                        randomSeed = merchantDdRandomSeed
                )
                notifySearchExtListener(holder)

                val merchant = holder.merchant
                if (merchant != null) {
                    tracker.logMerchantDdDisplayed(conditionData, merchant, getProductPosition(position))
                }
            }
            holder is BackfillViewHolder -> {
                // Returns without binding when either the result or the original condition is
                // missing.
                val searchResult = searchResult ?: return
                val originalCondition = originalCondition ?: return
                viewHolderBinder.bindBackfillReason(
                        holder = holder,
                        originalConditionData = originalCondition,
                        conditionData = conditionData,
                        searchResult = searchResult,
                        cpBackfillProductData = cpBackfillProductData,
                        merchantBackfillResult = merchantBackfillResult
                )
            }
            holder is SectionTitleViewHolder -> {
                data as MNCProduct
                holder.bindTo(data.getDescription())
            }
            holder is CpProductsByPropertyViewHolder -> {
                data as MNCProduct
                // The row's MNCProperty is mapped back to an app property to find its backfill
                // data. Rows whose property has no app property are skipped.
                val property = data.property ?: return
                val targetProperty = property.appProperty ?: return

                val backfillData = cpBackfillProductData?.get(targetProperty.name)

                // State saved when a holder was recycled at this position is restored and then
                // dropped, so it is applied only once.
                holder.bindTo(
                        conditionData = conditionData,
                        trackingParams = trackingParams,
                        productProperty = property,
                        cpSearchResult = backfillData,
                        restoreState = itemStatus[holder.adapterPosition]
                )
                itemStatus.remove(holder.adapterPosition)

                // Display is logged only when data exists for the property.
                if (backfillData != null) {
                    tracker.logCrossPropertyBackfillDisplayed(conditionData, targetProperty)
                }
            }
            holder is SellerBackGlobalViewHolder -> {
                data as MNCProduct
                holder.bindTo(conditionData, data)
            }
            holder is CampaignDdViewHolder -> {
                data as MNCProduct
                // first() throws on an empty list, so a campaign row must carry at least one
                // campaign. Promotion, event and coupon rows below have the same need.
                val campaign = data.campaigns.first()

                viewHolderBinder.bindCampaignDd(holder, campaign, displayMode, conditionData.uiSpec)
                tracker.logCampaignDdDisplayed(conditionData, campaign, getProductPosition(position))
            }
            holder is MNCPromotionDdViewHolder -> {
                data as MNCProduct
                val promotion = data.promotions.first()

                viewHolderBinder.bindPromotionDd(holder, promotion, displayMode, conditionData.uiSpec)
                tracker.logPromotionDisplayed(conditionData, promotion, getProductPosition(position))
            }
            holder is EventDdViewHolder -> {
                data as MNCProduct
                val event = data.events.first()

                viewHolderBinder.bindEventDd(holder, event, displayMode, conditionData.uiSpec)
                tracker.logEventDdDisplayed(conditionData, event, getProductPosition(position))
            }
            holder is MNCIntentDdViewHolder -> {
                data as MNCProduct
                // Intent rows without intent ads are neither bound nor logged.
                data.intentNativeAds?.let {
                    intentDdPresenter.bindTo(holder, it, conditionData, displayMode)
                    tracker.logIntentDdDisplayed(conditionData, it, getProductPosition(position))
                }
            }
            holder is MNCRelatedStoreDdViewHolder -> {
                data as MNCProduct
                viewHolderBinder.bindRelatedStoreDd(holder, data, conditionData.uiSpec)

                // Logged only when the row's extra carries a seller.
                if (data.extra?.seller != null) {
                    tracker.logRelatedStoreDdDisplayed(conditionData, data.extra!!.seller!!, getProductPosition(position))
                }
            }
            holder is BottomSpaceViewHolder -> {
                // no action is required
            }
            holder is QuestionnaireViewHolder -> {
                // The questionnaire config is fetched again at bind time, not kept from
                // generateHeaders.
                holder.bindTo(configManager.getQuestionnaireConfig())
            }
            holder is EventBannerViewHolder -> {
                data as MNCProduct
                viewHolderBinder.bindEventBanner(holder, conditionData, data)
            }
            holder is MNCSmartCollectionDd1xViewHolder || holder is MNCSmartCollectionDd2xViewHolder
                    || holder is MNCSmartCollectionDd3xViewHolder || holder is MNCSmartCollectionDd4xViewHolder -> {
                data as MNCProduct

                when (holder) {
                    is MNCSmartCollectionDd1xViewHolder -> viewHolderBinder.bindSmartCollectionDd(holder, data)
                    is MNCSmartCollectionDd2xViewHolder -> viewHolderBinder.bindSmartCollectionDd(holder, data)
                    is MNCSmartCollectionDd3xViewHolder -> viewHolderBinder.bindSmartCollectionDd(holder, data)
                    is MNCSmartCollectionDd4xViewHolder -> viewHolderBinder.bindSmartCollectionDd(holder, data)
                }

                // Logged only when the row has a smart collection.
                data.smartCollection?.also {
                    tracker.logSmartCollectionDdDisplayed(conditionData, it, getProductPosition(position))
                }
            }
            holder is MNCKeywordDdViewHolder -> {
                data as MNCProduct
                viewHolderBinder.bindKeywordDd(holder, data, displayMode)
                tracker.logKeywordDdDisplayed(conditionData)
            }
            holder is MNCCouponDdViewHolder -> {
                data as MNCProduct
                viewHolderBinder.bindCouponDd(holder, data, conditionData.uiSpec)
                // events[0] throws on an empty list, so a coupon row must carry at least one
                // event.
                tracker.logCouponDdDisplayed(conditionData, data.events[0], getProductPosition(position))
            }
            holder is AttributeDdViewHolder -> {
                data as MNCProduct
                viewHolderBinder.bindAttributeDd(holder, data, displayMode)
                tracker.logAttributeDdDisplayed(conditionData)
            }
            holder is FeaturedProductsViewHolder -> {

                val featuredProductResult = searchResult?.featuredProductResult
                // A missing featured result is passed on as null, but the display is still logged.
                holder.bindTo(conditionData, trackingParams, featuredProductResult)
                tracker.logFeaturedProductsDisplayed(conditionData = conditionData)
            }
            holder is ProductCompareDdViewHolder -> {
                data as MNCProduct
                viewHolderBinder.bindProductCompareDd(holder, data)
                data.productSuggestion?.also {
                    tracker.logProductCompareDdDisplayed(conditionData, it, getProductPosition(position))
                }
            }
            else -> {
                // do nothing
            }
        }

        // Runs for every holder type after binding, including rows the branches above leave
        // untouched. The early returns above skip it.
        notifySearchExtListener(holder)
    }

    /**
     * Partial bind: with no payloads it falls back to the full bind. Otherwise only the payloads
     * are applied, and nothing else is rebound or logged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        payloads.forEach {
            when (it) {
                is ShowFeatureHintPayload -> {
                    // Only product, related store and compare rows show feature hints. Other
                    // holders ignore the payload.
                    when (holder) {
                        is MNCItemViewHolder -> {
                            holder.showFeatureHint(it.type)
                        }
                        is MNCRelatedStoreDdViewHolder -> {
                            holder.showFeatureHint(it.type)
                        }
                        is ProductCompareDdViewHolder -> {
                            holder.showFeatureHint(it.type)
                        }
                        else -> {
                            // do nothing here
                        }
                    }
                }
                is UpdateMerchantPromotionPayload -> {
                    // The merchant promotion payload applies itself to whichever holder receives
                    // it.
                    it.applyTo(holder)
                }
            }
        }
    }

    /**
     * Products hash their item url, or their property and id joined as text when there is no url.
     * Smart collection rows hash the view type joined with the first theme key. Every other row
     * uses the view type itself. For example, a two-set collection with theme key abc hashes the
     * text 21abc.
     */
    override fun getItemId(position: Int): Long {
        val type = getItemViewType(position)

        // product item
        if (type == 1) {
            // A non-MNCProduct row of type 1 falls back to the type as its id.
            val product = getOrNull(position) as? MNCProduct ?: return type.toLong()
            val property = product.property
            val productId = product.id
            val id = "$property$productId"
            val uniqueId = if (product.itemUrl.isNullOrEmpty()) id.hashCode() else product.itemUrl.hashCode()
            return uniqueId.toLong()
        } else if (
            type == VIEW_TYPE_SMART_COLLECTION_DD_1 ||
            type == VIEW_TYPE_SMART_COLLECTION_DD_2 ||
            type == VIEW_TYPE_SMART_COLLECTION_DD_3 ||
            type == VIEW_TYPE_SMART_COLLECTION_DD_4
        ) {
            val product = getOrNull(position) as? MNCProduct ?: return type.toLong()
            val smartCollection = product.smartCollection ?: return type.toLong()
            // Collections without theme sets or a first theme key fall back to the view type.
            val themeKey = smartCollection.themeSets?.firstOrNull()?.themeKey ?: return type.toLong()

            // ID from the view type and the first theme key
            val id = "$type$themeKey"
            return id.hashCode().toLong()
        }

        return type.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Unknown rows give -1, the loading row gives 0, and any MNCProduct whose id is not a
        // sentinel gives 1, the plain product type.
        val item = getOrNull(position) ?: return -1

        // loading more item
        if (item is LoadingMoreData) {
            return 0
        }

        // Rows that are neither loading data nor MNCProduct get -1, which onCreateViewHolder
        // treats as a product.
        item as? MNCProduct ?: return -1

        when (item.id) {
            PRODUCT_ID_QUESTIONNAIRE -> return VIEW_TYPE_QUESTIONNAIRE
            PRODUCT_ID_CATEGORIES -> return VIEW_TYPE_CATEGORY_BAR
            PRODUCT_ID_MERCHANT_DD -> return VIEW_TYPE_MERCHANT_DD
            PRODUCT_ID_BACKFILL -> return VIEW_TYPE_BACKFILL
            PRODUCT_ID_SECTION_TITLE -> return VIEW_TYPE_SECTION_TITLE
            PRODUCT_ID_CPB_HEADER -> return VIEW_TYPE_CPB_HEADER
            PRODUCT_ID_CPB_PRODUCTS -> return VIEW_TYPE_CPB_PRODUCTS
            PRODUCT_ID_SELLER_BACK_GLOBAL -> return VIEW_TYPE_SELLER_GLOBAL_BUTTON
            PRODUCT_ID_FEATURED_PRODUCTS -> return VIEW_TYPE_FEATURED_PRODUCTS
            PRODUCT_ID_COUPON_DD -> return VIEW_TYPE_COUPON_DD
            PRODUCT_ID_ATTRIBUTE_DD -> return VIEW_TYPE_ATTRIBUTE_DD
            PRODUCT_ID_EVENT_BANNER -> return VIEW_TYPE_EVENT_BANNER
            PRODUCT_ID_PROMOTION_DD -> return VIEW_TYPE_PROMOTION_DD
            PRODUCT_ID_CAMPAIGN_DD -> return VIEW_TYPE_CAMPAIGN_DD
            PRODUCT_ID_EVENT_DD -> return VIEW_TYPE_EVENT_DD
            PRODUCT_ID_INTENT_DD -> return VIEW_TYPE_INTENT_DD
            PRODUCT_ID_RELATED_STORE_DD -> return VIEW_TYPE_RELATED_STORE_DD
            PRODUCT_ID_RELATED_STORE_SOCIAL_PACK_DD -> return VIEW_TYPE_RELATED_STORE_SOCIAL_PACK_DD
            PRODUCT_ID_PRODUCT_COMPARE_DD -> return VIEW_TYPE_PRODUCT_COMPARE_DD
            PRODUCT_ID_BOTTOM_SPACE -> return VIEW_TYPE_BOTTOM_SPACE
            PRODUCT_ID_DIVIDER -> return VIEW_TYPE_DIVIDER
            // With combo enabled, the layout follows the theme set count: 1, 2 and 3 map directly,
            // and any other count, including 0, uses the four-set layout. A row without a smart
            // collection gives -1 here. Without combo, every collection uses the single layout.
            PRODUCT_ID_SMART_COLLECTION_DD -> {
                if (isEnableComboSmartCollection) {
                    val smartCollection = item.smartCollection ?: return -1
                    return when (smartCollection.themeSets.size) {
                        1 -> VIEW_TYPE_SMART_COLLECTION_DD_1
                        2 -> VIEW_TYPE_SMART_COLLECTION_DD_2
                        3 -> VIEW_TYPE_SMART_COLLECTION_DD_3
                        else -> VIEW_TYPE_SMART_COLLECTION_DD_4
                    }
                } else {
                    return VIEW_TYPE_SMART_COLLECTION_DD_1
                }
            }
            PRODUCT_ID_KEYWORD_DD -> return VIEW_TYPE_KEYWORD_DD
            // product item
            else -> return 1
        }
    }

    /**
     * -1 and 1 both fall through to the product holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // loading more item
        if (viewType == 0) {
            return createLoadingMoreViewHolder(parent)
        }

        // requireNotNull throws IllegalArgumentException if no condition has been set yet.
        val conditionData = requireNotNull(conditionData)

        val holder = when(viewType) {
            VIEW_TYPE_QUESTIONNAIRE -> QuestionnaireViewHolder(parent)
            VIEW_TYPE_CATEGORY_BAR -> CategorySelectorViewHolder(parent)
            VIEW_TYPE_MERCHANT_DD -> {
                // The variant is picked from the track button flag at creation, so binding and
                // notifySearchExtListener both handle either class.
                if (MNCConfigManager.isEnableTrackButton) {
                    viewHolderFactory.createMerchantDdViewHolderV2(parent)
                } else {
                    viewHolderFactory.createMerchantDdViewHolder(parent)
                }
            }
            VIEW_TYPE_BACKFILL -> {
                // The backfill reason row is the one type inflated here rather than through the
                // factory or its own constructor.
                val v = LayoutInflater.from(parent.context).inflate(R.layout.ymnc_item_srp_backfill, parent, false)
                BackfillViewHolder(v)
            }
            VIEW_TYPE_SECTION_TITLE -> SectionTitleViewHolder(parent)
            VIEW_TYPE_CPB_HEADER -> CpHeaderViewHolder(parent, property)
            VIEW_TYPE_CPB_PRODUCTS -> CpProductsByPropertyViewHolder(parent)
            VIEW_TYPE_SELLER_GLOBAL_BUTTON -> SellerBackGlobalViewHolder(parent)
            VIEW_TYPE_FEATURED_PRODUCTS -> FeaturedProductsViewHolder(parent)
            VIEW_TYPE_COUPON_DD -> viewHolderFactory.createCouponDdViewHolder(parent, displayMode)
            VIEW_TYPE_ATTRIBUTE_DD -> viewHolderFactory.createAttributeDdViewHolder(parent)
            VIEW_TYPE_EVENT_BANNER -> viewHolderFactory.createEventBannerViewHolder(parent, tracker)
            VIEW_TYPE_PROMOTION_DD -> viewHolderFactory.createPromotionDdViewHolder(parent, displayMode)
            VIEW_TYPE_CAMPAIGN_DD -> viewHolderFactory.createCampaignDdViewHolder(parent, displayMode)
            VIEW_TYPE_EVENT_DD -> viewHolderFactory.createEventDdViewHolder(parent, displayMode)
            VIEW_TYPE_RELATED_STORE_DD -> viewHolderFactory.createRelatedStoreDDViewHolder(parent, displayMode, false)
            VIEW_TYPE_RELATED_STORE_SOCIAL_PACK_DD -> viewHolderFactory.createRelatedStoreDDViewHolder(parent, displayMode, true)
            VIEW_TYPE_PRODUCT_COMPARE_DD -> viewHolderFactory.createProductCompareDdViewHolder(parent, displayMode)
            // Intent holders come from the presenter, which may be custom, so binding must go
            // through the same presenter.
            VIEW_TYPE_INTENT_DD -> intentDdPresenter.createHolder(parent, conditionData, displayMode)
            VIEW_TYPE_BOTTOM_SPACE -> BottomSpaceViewHolder(parent, conditionData.uiSpec)
            VIEW_TYPE_DIVIDER -> DividerViewHolder(parent)
            VIEW_TYPE_SMART_COLLECTION_DD_1 -> viewHolderFactory.createSmartCollectionDDViewHolder(parent, displayMode, 1)
            VIEW_TYPE_SMART_COLLECTION_DD_2 -> viewHolderFactory.createSmartCollectionDDViewHolder(parent, displayMode, 2)
            VIEW_TYPE_SMART_COLLECTION_DD_3 -> viewHolderFactory.createSmartCollectionDDViewHolder(parent, displayMode, 3)
            VIEW_TYPE_SMART_COLLECTION_DD_4 -> viewHolderFactory.createSmartCollectionDDViewHolder(parent, displayMode, 4)
            VIEW_TYPE_KEYWORD_DD -> viewHolderFactory.createKeywordDdViewHolder(parent)
            else -> viewHolderFactory.createProductViewHolder(parent, displayMode, searchItemDecoratorRef?.get())
        }

        // Applied to every holder except the loading row, which returned earlier.
        configuration.applyTo(holder)

        return holder
    }

    /**
     * Called when a new page starts loading. It clears totalCount and gives merchant block binding
     * a new seed.
     */
    fun notifyLoadMoreStarted() {
        totalCount = 0
        // loadMore 開始時 reset 種子
        merchantDdRandomSeed = System.currentTimeMillis()
    }

    /**
     * indexOfFirst gives -1 when there is no merchant block, getOrNull(-1) then gives null, and
     * nothing is sent.
     */
    fun updateMerchantDd(seller: MNCSeller) {
        val position = indexOfFirst { it is MNCProduct && it.id == PRODUCT_ID_MERCHANT_DD }
        val oldItem = getOrNull(position)

        if (oldItem is MNCProduct) {
            // The payload carries only the promotion title, so the partial bind path updates the
            // holder without a full rebind.
            notifyItemChanged(position, UpdateMerchantPromotionPayload(seller.promotionTitle))
        }
    }

    /**
     * Appends a spacer row at the end and counts it as non-product.
     */
    fun showBottomSpace() {
        val items = listOf(MNCProduct.buildProduct { id = PRODUCT_ID_BOTTOM_SPACE })
        appendData(items)
        numberFakeProduct++
        numberFakeProductWeight += 2
    }

    /**
     * Maps a hint type to the view type that shows it and sends the hint to the first row of that
     * type. Other hint types, or a list with no such row, do nothing.
     */
    fun showFeatureHint(type: MNCFeatureHintType) {
        val viewType = when (type) {
            MNCFeatureHintType.RelatedStoreDdLike -> VIEW_TYPE_RELATED_STORE_DD
            MNCFeatureHintType.ProductCompareDd -> VIEW_TYPE_PRODUCT_COMPARE_DD
            // product item
            MNCFeatureHintType.AddToCart, MNCFeatureHintType.SrpItemLongClick -> 1
            else -> return
        }

        // Scans from the top and asks getItemViewType for each position, so the hint goes to the
        // earliest matching row.
        val position = indices.firstOrNull { getItemViewType(it) == viewType } ?: return
        notifyItemChanged(position, ShowFeatureHintPayload(type))
    }

    /**
     * Reports a displayed row to the extension listener while it is still alive. Products and most
     * other rows pass the product itself. Merchant blocks pass their merchant, and campaign and
     * promotion rows pass their first entry.
     */
    private fun notifySearchExtListener(holder: RecyclerView.ViewHolder) {
        searchExtListenerRef?.get()
                ?.run {
                    // The position comes from the holder rather than the bind argument. An
                    // unplaced holder reports -1, for which getOrNull gives null, so the report is
                    // skipped.
                    val adapterPosition = holder.adapterPosition
                    val viewType = getItemViewType(adapterPosition)
                    val product = getOrNull(adapterPosition) as? MNCProduct ?: return
                    when (viewType) {
                        // product item
                        1 -> {
                            onItemDisplay(holder.itemView, product, adapterPosition)
                        }
                        VIEW_TYPE_MERCHANT_DD -> {
                            if (holder is MerchantDdViewHolder) {
                                // run is inline, so this return leaves notifySearchExtListener
                                // entirely when the merchant is null.
                                onItemDisplay(holder.itemView, holder.merchant ?: return, adapterPosition)
                            } else if (holder is MerchantDdViewHolderV2) {
                                onItemDisplay(holder.itemView, holder.merchant ?: return, adapterPosition)
                            }
                        }
                        VIEW_TYPE_CAMPAIGN_DD -> {
                            if (product.campaigns.isNotEmpty()) {
                                onItemDisplay(holder.itemView, product.campaigns.first(), adapterPosition)
                            }
                        }
                        VIEW_TYPE_PROMOTION_DD -> {
                            if (product.promotions.isNotEmpty()) {
                                onItemDisplay(holder.itemView, product.promotions.first(), adapterPosition)
                            }
                        }
                        else -> {
                            onItemDisplay(holder.itemView, product, adapterPosition)
                        }
                    }
                }
    }

    /**
     * View type values must differ from each other and from 0 (loading row), 1 (plain product) and
     * -1 (unknown). getItemId also returns them as ids for non-product rows.
     */
    companion object {

        const val VIEW_TYPE_CATEGORY_BAR = 2

        const val VIEW_TYPE_MERCHANT_DD = 5
        const val VIEW_TYPE_BACKFILL = 6
        const val VIEW_TYPE_SELLER_GLOBAL_BUTTON = 8
        const val VIEW_TYPE_CAMPAIGN_DD = 9
        const val VIEW_TYPE_SECTION_TITLE = 10
        const val VIEW_TYPE_DIVIDER = 11
        const val VIEW_TYPE_BOTTOM_SPACE = 12
        const val VIEW_TYPE_QUESTIONNAIRE = 13

        const val VIEW_TYPE_EVENT_BANNER = 16
        const val VIEW_TYPE_PROMOTION_DD = 15
        const val VIEW_TYPE_INTENT_DD = 17
        const val VIEW_TYPE_RELATED_STORE_DD = 18
        const val VIEW_TYPE_MOTOR_EXPRESS_TAG = 19

        /**
         * getItemViewType maps rows with this id to VIEW_TYPE_KEYWORD_DD.
         */
        const val PRODUCT_ID_KEYWORD_DD = "keyword_dd"

        const val VIEW_TYPE_SMART_COLLECTION_DD_1 = 20
        const val PRODUCT_ID_SMART_COLLECTION_DD = "smart_collection_dd"

        const val VIEW_TYPE_SMART_COLLECTION_DD_2 = 21
        const val VIEW_TYPE_SMART_COLLECTION_DD_3 = 22
        const val VIEW_TYPE_SMART_COLLECTION_DD_4 = 23

        const val VIEW_TYPE_KEYWORD_DD = 24

        const val VIEW_TYPE_CPB_HEADER = 25
        const val VIEW_TYPE_CPB_PRODUCTS = 26

        const val VIEW_TYPE_COUPON_DD = 27
        const val VIEW_TYPE_ATTRIBUTE_DD = 28
        const val VIEW_TYPE_EVENT_DD = 29
        const val VIEW_TYPE_FEATURED_PRODUCTS = 30

        const val VIEW_TYPE_RELATED_STORE_SOCIAL_PACK_DD = 32
        const val VIEW_TYPE_PRODUCT_COMPARE_DD = 33

        /* Product IDs */

        private const val PRODUCT_ID_CATEGORIES = "category_selector"
        /**
         * Sentinel ids: getItemViewType compares row ids against these to pick a view type, so
         * each one must be unique, and a real product whose id matched one would render as that
         * row.
         */
        private const val PRODUCT_ID_MERCHANT_DD = "merchantDD"
        private const val PRODUCT_ID_BACKFILL = "backfill"
        private const val PRODUCT_ID_CPB_HEADER = "cross_property_backfill_header"
        private const val PRODUCT_ID_CPB_PRODUCTS = "cross_property_backfill_products"
        private const val PRODUCT_ID_SELLER_BACK_GLOBAL = "seller_back_global"
        private const val PRODUCT_ID_SECTION_TITLE = "related_merchant"
        private const val PRODUCT_ID_BOTTOM_SPACE = "bottom_space"
        private const val PRODUCT_ID_DIVIDER = "backfill_divider"
        const val PRODUCT_ID_QUESTIONNAIRE = "questionnaire"
        private const val PRODUCT_ID_EVENT_BANNER = "event_banner"

        const val PRODUCT_ID_EVENT_DD = "event_dd"
        const val PRODUCT_ID_CAMPAIGN_DD = "campaign_dd"
        const val PRODUCT_ID_PROMOTION_DD = "promotion_dd"
        const val PRODUCT_ID_COUPON_DD = "coupon_dd"
        const val PRODUCT_ID_ATTRIBUTE_DD = "attribute_dd"
        const val PRODUCT_ID_INTENT_DD = "intent_dd"
        const val PRODUCT_ID_RELATED_STORE_DD = "related_store_dd"
        const val PRODUCT_ID_RELATED_STORE_SOCIAL_PACK_DD = "related_store_social_pack_dd"
        const val PRODUCT_ID_FEATURED_PRODUCTS = "featured_products"

        const val PRODUCT_ID_PRODUCT_COMPARE_DD = "product_compare_dd"

        /**
         * Upper bound on shopping ad rows per result, and also the number of distinct random picks
         * made when more candidates exist.
         */
        private const val SHOPPING_AD_PRODUCT_COUNT = 2
    }
}
