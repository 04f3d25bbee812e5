/*
 * Drives a fixed nine-row product page in a RecyclerView, where each position has its own view
 * type and every row binds from one shared ItemPageProduct plus extra data passed in through
 * setters. The host's listeners are held only through weak references. Each view holder instead
 * gets a private delegate object, created once with the adapter, that looks up the matching weak
 * reference at click time and forwards the event. A listener set after the holders exist still
 * gets events, and one that has been collected is skipped without error. The gallery holder is
 * also kept weakly, so fragment lifecycle calls and gallery queries can be forwarded to it.
 * setItemPageProduct re-binds every row, while updateAddon and notifyUserCouponChanged re-bind a
 * single position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.listener.OnMatchedPromotionClickListener
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductInfoViewHolder.OnProductInfoClickListener
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductRelatedInfoViewHolder.OnProductRelatedInfoClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnProductReviewClickListener
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductRelatedCategoriesViewHolder.OnRelatedCategoryClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.ui.ProductGalleryLayout
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DummySpaceViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PolicyAnnouncementViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductGalleryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductInfoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductMatchedPromotionsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductPoliciesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductRecommendsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductRelatedCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductRelatedInfoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton

import java.lang.ref.WeakReference

class ProductItemDetailAdapter : BaseDataAdapter() {
    companion object {
        /**
         * Each constant is both the adapter position and the view type of its row, and the numeric
         * order is the order on screen. The nine values 0 to 8 must match the fixed count returned
         * by getItemCount.
         */
        private const val INDEX_PRODUCT_GALLERY = 0
        private const val INDEX_PRODUCT_INFO = 1
        private const val INDEX_MATCHED_PROMOTIONS = 2
        private const val INDEX_RELATED_INFO = 3
        private const val INDEX_REVIEW = 4
        private const val INDEX_RELATED_CATEGORIES = 5
        private const val INDEX_RECOMMENDED_PRODUCTS = 6
        private const val INDEX_POLICY_ANNOUNCEMENT = 7
        private const val INDEX_DUMMY_SPACE = 8
    }

    /**
     * May be null, both before the first setItemPageProduct call and when a caller passes null.
     * Every row is still bound with it, so each holder's bind method has to accept null.
     */
    private var itemPageProduct: ItemPageProduct? = null
    /**
     * Passed only to the related-info row. It is replaced by updateAddon, which also re-binds that
     * row.
     */
    private var addonIdSet: Set<String>? = null
    /**
     * One-shot flag. skipLogForResumeState() sets it, and it is passed to both the review row and
     * the recommended-products row. It is cleared only after the recommended-products row binds,
     * so a review row bound earlier in the same pass also sees true.
     */
    private var skipLogForResumeState = false

    /**
     * Every listener is held through a WeakReference, so the adapter never keeps its host alive.
     * If nothing else holds a listener, it can be collected and its events are then dropped.
     * Calling a setter again replaces the previous reference.
     */
    private var productGalleryEventListenerRef: WeakReference<ProductGalleryLayout.OnProductGalleryEventListener>? = null
    private var productInfoClickListenerRef: WeakReference<OnProductInfoClickListener>? = null
    private var productRelatedInfoClickListenerRef: WeakReference<OnProductRelatedInfoClickListener>? = null
    private var matchedPromotionClickListenerRef: WeakReference<OnMatchedPromotionClickListener>? = null
    private var productReviewClickListenerRef: WeakReference<OnProductReviewClickListener>? = null
    private var relatedCategoryClickListenerRef: WeakReference<OnRelatedCategoryClickListener>? = null
    private var similarButtonClickListenerRef: WeakReference<View.OnClickListener>? = null
    private var recommendedProductClickListenerRef: WeakReference<OnClickViewHolderListener<MNCItemViewHolder>>? = null
    private var moreButtonClickListenerRef: WeakReference<MNCMoreButton.OnMoreButtonClickListener>? = null
    private var viewPagerScrollingListenerRef: WeakReference<OnViewPagerScrollingListener>? = null
    private var policyClickListenerRef: WeakReference<OnClickViewHolderListener<PolicyAnnouncementViewHolder>>? = null

    /**
     * Stored without any notify call, so a new value shows up only the next time the product-info
     * row binds.
     */
    private var cityDistrictCollection: ECCityDistrictCollection? = null
    /**
     * Like cityDistrictCollection, only read during binding. Setting it alone does not refresh the
     * recommended-products row.
     */
    private var recommendedProducts: List<SearchSdkProduct>? = null
    /**
     * Set when the gallery row's holder is created and null before that. Until then, every
     * gallery-forwarding method below does nothing or returns its fallback value.
     */
    private var galleryViewHolderRef: WeakReference<ProductGalleryViewHolder>? = null

    fun setCityDistrictCollection(cityDistrictCollection: ECCityDistrictCollection?) {
        this.cityDistrictCollection = cityDistrictCollection
    }

    fun setRecommendedProducts(recommendedProducts: List<SearchSdkProduct>?) {
        this.recommendedProducts = recommendedProducts
    }

    /**
     * Each listener setter only swaps the weak reference. The holders keep calling the same
     * delegate, which reads the new reference on the next event, so no re-bind is needed.
     */
    fun setOnMatchedPromotionClickListener(listener: OnMatchedPromotionClickListener) {
        matchedPromotionClickListenerRef = WeakReference(listener)
    }

    fun setOnProductInfoClickListener(listener: OnProductInfoClickListener) {
        productInfoClickListenerRef = WeakReference(listener)
    }

    fun setOnProductRelatedInfoClickListener(listener: OnProductRelatedInfoClickListener) {
        productRelatedInfoClickListenerRef = WeakReference(listener)
    }

    fun setOnProductReviewClickListener(listener: OnProductReviewClickListener) {
        productReviewClickListenerRef = WeakReference(listener)
    }

    fun setOnProductGalleryEventListener(listener: ProductGalleryLayout.OnProductGalleryEventListener) {
        productGalleryEventListenerRef = WeakReference(listener)
    }

    fun setOnRelatedCategoryClickListener(listener: OnRelatedCategoryClickListener) {
        relatedCategoryClickListenerRef = WeakReference(listener)
    }

    fun setOnRecommendedProductClickListener(listener: OnClickViewHolderListener<MNCItemViewHolder>) {
        recommendedProductClickListenerRef = WeakReference(listener)
    }

    fun setOnSimilarButtonClickListener(listener: View.OnClickListener) {
        similarButtonClickListenerRef = WeakReference(listener)
    }

    fun setOnMoreButtonClickListener(listener: MNCMoreButton.OnMoreButtonClickListener) {
        moreButtonClickListenerRef = WeakReference(listener)
    }

    fun setOnViewPagerScrollingListener(listener: OnViewPagerScrollingListener) {
        viewPagerScrollingListenerRef = WeakReference(listener)
    }

    fun setOnPolicyAnnouncementClickListener(listener: OnClickViewHolderListener<PolicyAnnouncementViewHolder>) {
        policyClickListenerRef = WeakReference(listener)
    }

    /**
     * Passes the live gallery holder to the base class's saveViewHolderState. It does nothing if
     * the gallery row was never created or its holder has been collected.
     */
    fun saveGalleryState() {
        galleryViewHolderRef?.get()?.also {
            saveViewHolderState(it)
        }
    }

    /**
     * Null when there is no live gallery holder, as well as whenever the holder itself reports
     * null.
     */
    val currentImageUrl: String?
        get() = galleryViewHolderRef?.get()?.currentImageUrl

    /**
     * Returns false when there is no gallery holder, which tells the caller that nothing was
     * closed.
     */
    fun leaveFullscreenVideo(): Boolean {
        return galleryViewHolderRef?.get()?.leaveFullscreenVideo() ?: false
    }

    /**
     * Like the other gallery forwards, this call is dropped silently when no gallery holder
     * exists.
     */
    fun showProductDetailShortcutReminder() {
        galleryViewHolderRef?.get()?.showProductDetailShortcutReminder()
    }

    /**
     * The fragment's lifecycle callbacks are passed on one by one to the gallery holder. Any that
     * arrive before the gallery row is created are lost, not queued.
     */
    fun notifyFragmentOnStart() {
        galleryViewHolderRef?.get()?.notifyFragmentOnStart()
    }

    fun notifyFragmentOnResume() {
        galleryViewHolderRef?.get()?.notifyFragmentOnResume()
    }

    /**
     * Falls back to false when there is no gallery holder, so exit is not blocked.
     */
    fun shouldBlockUserExit() = galleryViewHolderRef?.get()?.shouldBlockUserExit() ?: false

    fun notifyFragmentOnPause() {
        galleryViewHolderRef?.get()?.notifyFragmentOnPause()
    }

    /**
     * Stores the new set and re-binds only position 3, the related-info row. The other rows keep
     * their current views.
     */
    fun updateAddon(addonIdSet: Set<String>?) {
        this.addonIdSet = addonIdSet
        notifyItemChanged(INDEX_RELATED_INFO)
    }

    /**
     * Changes no adapter field. It only re-binds position 2, so the matched-promotions holder
     * binds again from the current itemPageProduct.
     */
    fun notifyUserCouponChanged() {
        notifyItemChanged(INDEX_MATCHED_PROMOTIONS)
    }

    /**
     * Takes effect at the next bind of the review and recommended-products rows. See the clearing
     * step in onBindViewHolder.
     */
    fun skipLogForResumeState() {
        skipLogForResumeState = true
    }

    fun notifyFragmentOnStop() {
        galleryViewHolderRef?.get()?.notifyFragmentOnStop()
    }

    /**
     * isFinishing is passed through unchanged. The gallery holder decides what to release.
     */
    fun notifyFragmentOnDestroyView(isFinishing: Boolean) {
        galleryViewHolderRef?.get()?.notifyFragmentOnDestroyView(isFinishing)
    }

    fun notifyFragmentOnDestroy(isFinishing: Boolean) {
        galleryViewHolderRef?.get()?.notifyFragmentOnDestroy(isFinishing)
    }

    /**
     * Returns the same product for every position, because all nine rows show parts of one item.
     */
    override fun getData(position: Int) = itemPageProduct

    /**
     * notifyDataSetChanged re-binds all nine rows. Passing null leaves the row count at nine, and
     * each row binds with null.
     */
    fun setItemPageProduct(itemPageProduct: ItemPageProduct?) {
        this.itemPageProduct = itemPageProduct
        notifyDataSetChanged()
    }

    /**
     * Always nine, whether or not a product has been set. With no product, every row is still
     * created and bound.
     */
    override fun getItemCount() = 9

    /**
     * The view type equals the position. Every row therefore has its own type, and a holder is
     * never reused for a different row. For example, position 6 gives type 6, which creates a
     * ProductRecommendsViewHolder.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            INDEX_PRODUCT_GALLERY -> {
                ProductGalleryViewHolder(parent).apply {
                    // The reference is replaced each time a gallery holder is created, so
                    // lifecycle forwarding always targets the most recently created one.
                    galleryViewHolderRef = WeakReference(this)
                    // Holders get the adapter's delegates, not the host's listeners, so later
                    // listener changes still reach them.
                    setOnProductGalleryEventListener(productGalleryEventDelegate)
                    setOnViewPagerScrollingListener(viewPagerScrollingDelegate)
                }
            }

            INDEX_PRODUCT_INFO -> {
                ProductInfoViewHolder(parent).apply {
                    setOnProductInfoClickListener(productInfoClickDelegate)
                }
            }

            INDEX_MATCHED_PROMOTIONS -> {
                ProductMatchedPromotionsViewHolder(parent).apply {
                    setOnMatchedPromotionClickListener(matchedPromotionClickDelegate)
                }
            }

            INDEX_RELATED_INFO -> {
                ProductRelatedInfoViewHolder(parent).apply {
                    setOnProductRelatedInfoClickListener(productRelatedInfoClickDelegate)
                }
            }

            INDEX_REVIEW -> {
                ProductReviewViewHolder(parent).apply {
                    setOnProductReviewClickListener(productReviewClickDelegate)
                }
            }

            INDEX_RELATED_CATEGORIES -> {
                ProductRelatedCategoriesViewHolder(parent).apply {
                    setOnRelatedCategoryClickListener(relatedCategoryClickDelegate)
                }
            }

            INDEX_RECOMMENDED_PRODUCTS -> {
                // Unlike the other rows, these listeners are read once, here, and handed to the
                // holder's constructor. All three setters must be called before this row is first
                // created, or !! throws a NullPointerException. A reference that is already
                // cleared yields null, which is passed along as is.
                val similarListener = similarButtonClickListenerRef!!.get()
                val recommendationListener = recommendedProductClickListenerRef!!.get()
                val moreButtonClickListener = moreButtonClickListenerRef!!.get()
                ProductRecommendsViewHolder(
                    parent,
                    similarListener,
                    recommendationListener,
                    moreButtonClickListener
                )
            }

            INDEX_POLICY_ANNOUNCEMENT -> {
                ProductPoliciesViewHolder(parent).apply {
                    setOnPolicyClickListener(policyClickDelegate)
                }
            }

            INDEX_DUMMY_SPACE -> {
                DummySpaceViewHolder(parent)
            }

            else -> {
                // Cannot be reached while the view type equals a position from 0 to 8.
                throw IllegalStateException("Unsupported viewType $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base class's binding runs first, then the row-specific binding below.
        super.onBindViewHolder(holder, position)
        // Dispatch is by holder class, not by position. DummySpaceViewHolder has no branch, so it
        // gets only the base-class binding.
        when (holder) {
            is ProductGalleryViewHolder -> {
                holder.bindViewHolder(itemPageProduct)
            }

            is ProductInfoViewHolder -> {
                holder.bindTo(itemPageProduct, cityDistrictCollection)
            }

            is ProductRelatedInfoViewHolder -> {
                holder.bindTo(itemPageProduct, addonIdSet)
            }

            is ProductMatchedPromotionsViewHolder -> {
                holder.bindTo(itemPageProduct)
            }

            is ProductReviewViewHolder -> {
                holder.bindViewHolder(itemPageProduct, skipLogForResumeState)
            }

            is ProductRelatedCategoriesViewHolder -> {
                holder.bindViewHolder(itemPageProduct)
            }

            is ProductRecommendsViewHolder -> {
                holder.bindViewHolder(itemPageProduct, recommendedProducts, skipLogForResumeState)
                // Clearing the flag here makes the skip apply to a single bind pass. Later binds
                // of the review and recommended-products rows go back to passing false.
                skipLogForResumeState = false
            }

            is ProductPoliciesViewHolder -> {
                // The holder receives null when either the product or its productDetail is null.
                val policies =
                    if (itemPageProduct != null && itemPageProduct!!.productDetail != null) {
                        itemPageProduct!!.productDetail!!.policies
                    } else null
                holder.bindViewHolder(policies)
            }
        }
    }

    ////////////
    // Custom delegates
    ////////////

    private val productGalleryEventDelegate =
        object : ProductGalleryLayout.OnProductGalleryEventListener {
            // Each delegate is a property initializer, so it is created when the adapter is
            // constructed, before onCreateViewHolder can run. A single delegate instance is shared
            // by every holder of its row type. Every method looks up the current gallery listener
            // and forwards the call, or does nothing if none is set or it has been collected.
            override fun onProductStoreNameClicked() {
                productGalleryEventListenerRef?.get()?.also {
                    it.onProductStoreNameClicked()
                }
            }

            // The promotion argument is forwarded unchanged.
            override fun onCrossPromotionClicked(promotion: ECPromotion) {
                productGalleryEventListenerRef?.get()?.also {
                    it.onCrossPromotionClicked(promotion)
                }
            }

            override fun onOpenProductDetailFromShortcut() {
                productGalleryEventListenerRef?.get()?.also {
                    it.onOpenProductDetailFromShortcut()
                }
            }
        }

    /**
     * Forwards each click from the product-info row, together with the holder that raised it, to
     * the current product-info listener. If there is no live listener, the event is dropped.
     */
    private val productInfoClickDelegate = object : OnProductInfoClickListener {
        override fun onProductPromotionTitleClicked(holder: ProductInfoViewHolder) {
            productInfoClickListenerRef?.get()?.also {
                it.onProductPromotionTitleClicked(holder)
            }
        }

        override fun onCardPromotionClicked(holder: ProductInfoViewHolder) {
            productInfoClickListenerRef?.get()?.also {
                it.onCardPromotionClicked(holder)
            }
        }

        // Rating and spec clicks follow the same lookup-then-forward pattern, with no extra logic
        // here.
        override fun onProductRatingClicked(holder: ProductInfoViewHolder) {
            productInfoClickListenerRef?.get()?.also {
                it.onProductRatingClicked(holder)
            }
        }

        override fun onProductSpecClicked(holder: ProductInfoViewHolder) {
            productInfoClickListenerRef?.get()?.also {
                it.onProductSpecClicked(holder)
            }
        }

        override fun onProductDeliverClicked(holder: ProductInfoViewHolder) {
            productInfoClickListenerRef?.get()?.also {
                it.onProductDeliverClicked(holder)
            }
        }
    }

    /**
     * Covers the nine kinds of click from the related-info row, such as addon, share, freebies,
     * Q&A and voucher. Each one passes the raising holder to the current related-info listener.
     */
    private val productRelatedInfoClickDelegate =
        object : OnProductRelatedInfoClickListener {
            // Addon clicks are forwarded like the others. Changes in addons come back to the
            // adapter separately, through updateAddon.
            override fun onRelatedInfoAddonClicked(viewHolder: ProductRelatedInfoViewHolder) {
                productRelatedInfoClickListenerRef?.get()?.also {
                    it.onRelatedInfoAddonClicked(viewHolder)
                }
            }

            override fun onRelatedInfoShareClicked(viewHolder: ProductRelatedInfoViewHolder) {
                productRelatedInfoClickListenerRef?.get()?.also {
                    it.onRelatedInfoShareClicked(viewHolder)
                }
            }

            override fun onRelatedInfoFreebiesClicked(viewHolder: ProductRelatedInfoViewHolder) {
                productRelatedInfoClickListenerRef?.get()?.also {
                    it.onRelatedInfoFreebiesClicked(viewHolder)
                }
            }

            override fun onRelatedInfoPayTypeClicked(viewHolder: ProductRelatedInfoViewHolder) {
                productRelatedInfoClickListenerRef?.get()?.also {
                    it.onRelatedInfoPayTypeClicked(viewHolder)
                }
            }

            override fun onRelatedInfoProductDetailsClicked(viewHolder: ProductRelatedInfoViewHolder) {
                productRelatedInfoClickListenerRef?.get()?.also {
                    it.onRelatedInfoProductDetailsClicked(viewHolder)
                }
            }

            override fun onRelatedInfoStoreQnaClicked(viewHolder: ProductRelatedInfoViewHolder) {
                productRelatedInfoClickListenerRef?.get()?.also {
                    it.onRelatedInfoStoreQnaClicked(viewHolder)
                }
            }

            override fun onRelatedInfoProductQnaClicked(viewHolder: ProductRelatedInfoViewHolder) {
                productRelatedInfoClickListenerRef?.get()?.also {
                    it.onRelatedInfoProductQnaClicked(viewHolder)
                }
            }

            override fun onRelatedInfoShoppingGuideClicked(viewHolder: ProductRelatedInfoViewHolder) {
                productRelatedInfoClickListenerRef?.get()?.also {
                    it.onRelatedInfoShoppingGuideClicked(viewHolder)
                }
            }

            override fun onRelatedInfoVoucherInstructionClicked(viewHolder: ProductRelatedInfoViewHolder) {
                productRelatedInfoClickListenerRef?.get()?.also {
                    it.onRelatedInfoVoucherInstructionClicked(viewHolder)
                }
            }
        }

    /**
     * The nullable arguments are passed through unchanged, with no null checks in the adapter. The
     * listener decides what a null coupon, activity, promotion, promotion code or campaign means.
     */
    private val matchedPromotionClickDelegate =
        object : OnMatchedPromotionClickListener {

            // isReceived comes from the matched-promotions holder and is passed through without
            // being read here.
            override fun onClickMatchedCoupon(coupon: Coupon?, isReceived: Boolean) {
                matchedPromotionClickListenerRef?.get()?.also {
                    it.onClickMatchedCoupon(coupon, isReceived)
                }
            }

            override fun onClickMatchedPointActivity(pointActivity: ECPointActivity?) {
                matchedPromotionClickListenerRef?.get()?.also {
                    it.onClickMatchedPointActivity(pointActivity)
                }
            }

            override fun onClickMatchedPromotion(promotion: ECPromotion?) {
                matchedPromotionClickListenerRef?.get()?.also {
                    it.onClickMatchedPromotion(promotion)
                }
            }

            override fun onClickMatchedPromotionCode(promotionCode: ECProductDetails.OngoingPromotionCode?) {
                matchedPromotionClickListenerRef?.get()?.also {
                    it.onClickMatchedPromotionCode(promotionCode)
                }
            }

            // Ship-code clicks arrive with the store campaign, which may be null.
            override fun onClickMatchedShipCode(campaign: StorePromotionCodes.Campaign?) {
                matchedPromotionClickListenerRef?.get()?.also {
                    it.onClickMatchedShipCode(campaign)
                }
            }
        }

    /**
     * One delegate serves two holder types. Check-all and bar-chart clicks carry the
     * ProductReviewViewHolder, while a single-review click carries the inner StoReviewViewHolder
     * and the id of the clicked view.
     */
    private val productReviewClickDelegate = object : OnProductReviewClickListener {
        override fun onProductReviewCheckAllClicked(viewHolder: ProductReviewViewHolder) {
            productReviewClickListenerRef?.get()?.also {
                it.onProductReviewCheckAllClicked(viewHolder)
            }
        }

        // viewId is forwarded as is, so the listener can tell which part of the review was tapped.
        override fun onProductReviewClicked(viewHolder: StoReviewViewHolder, viewId: Int) {
            productReviewClickListenerRef?.get()?.also {
                it.onProductReviewClicked(viewHolder, viewId)
            }
        }

        override fun onScoreBarChartClicked(viewHolder: ProductReviewViewHolder) {
            productReviewClickListenerRef?.get()?.also {
                it.onScoreBarChartClicked(viewHolder)
            }
        }
    }

    /**
     * A click on the all-categories entry passes the holder, while a click on a single category
     * passes only the store and category ids.
     */
    private val relatedCategoryClickDelegate =
        object : OnRelatedCategoryClickListener {
            override fun onRelatedAllCategoriesClicked(viewHolder: ProductRelatedCategoriesViewHolder) {
                relatedCategoryClickListenerRef?.get()?.also {
                    it.onRelatedAllCategoriesClicked(viewHolder)
                }
            }

            override fun onRelatedCategoryClicked(storeId: String, storeCategoryId: String) {
                relatedCategoryClickListenerRef?.get()?.also {
                    it.onRelatedCategoryClicked(storeId, storeCategoryId)
                }
            }
        }

    /**
     * Forwards the scrolling state reported by the gallery holder, which gets this delegate in
     * onCreateViewHolder along with the gallery event delegate.
     */
    private val viewPagerScrollingDelegate = object : OnViewPagerScrollingListener {
        override fun onViewPagerScrolling(scrolling: Boolean) {
            viewPagerScrollingListenerRef?.get()?.also {
                it.onViewPagerScrolling(scrolling)
            }
        }
    }

    /**
     * Written as a lambda on OnClickViewHolderListener. It forwards the announcement holder and
     * its position to the current policy listener, or drops the click if there is none.
     */
    private val policyClickDelegate =
        OnClickViewHolderListener<PolicyAnnouncementViewHolder> { viewHolder, position ->
            policyClickListenerRef?.get()?.also {
                it.onViewHolderClicked(viewHolder, position)
            }
        }
}
