/*
 * Hosts a search-results screen for a booth's product list by embedding an MNCSearchFragment as a
 * child and wiring its listeners and tracker. newInstance stores the search condition, an optional
 * button color and a show-next-button flag in the arguments, and lazy properties read them back.
 * onViewCreated creates the child once, optionally giving the condition a bottom-space layout for
 * a next-tab button, and attaches performSearchHandler, onSearchExtraEvents and a
 * BoothProductListTracker; when the child is restored it only reattaches them. When that
 * bottom-space item is displayed, onSearchExtraEvents binds the button so it switches the parent
 * booth fragment to the promotion tab. Condition, tracking and back-press queries go through the
 * child when it exists.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentSearchResultBinding
import com.yahoo.mobile.client.android.ecstore.search.StoDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.updateUiSpec
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductSuggestion
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollection
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import com.yahoo.mobile.client.android.monocle.uimodel.MNCQuestionnaireConfig
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet

/**
 * Every lookup of the child goes through getSearchFragment, and each member that uses it has a
 * path for when the child is absent.
 */
class StoBoothProductListFragment : StoFragment() {
    /**
     * Read on first access from the "search_condition" argument written by newInstance.
     * requireArguments throws when the fragment has no arguments, and checkNotNull throws
     * IllegalStateException with "missing conditionData" when the parcelable is absent. Because
     * the value is cached, the uiSpec change made in onViewCreated stays on this same instance.
     */
    private val conditionData: MNCSearchConditionData by lazy {
        checkNotNull(
            BundleCompat.getParcelable(requireArguments(), "search_condition", MNCSearchConditionData::class.java)
        ) { "missing conditionData" }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, and newInstance skips the key when no color is
     * given, so 0 maps to null. A color passed as exactly 0 is also read back as null. Example:
     * newInstance(cond, 0xFF00FF00.toInt()) yields that int, while newInstance(cond) yields null.
     */
    private val nextButtonColor: Int? by lazy {
        val colorResId = requireArguments().getInt(ARG_NEXT_BUTTON_COLOR)
        if (colorResId == 0) null else colorResId
    }

    /**
     * getBoolean defaults to false, which matches the newInstance default, so the next-tab button
     * stays off unless it was asked for.
     */
    private val showNextButton: Boolean by lazy {
        requireArguments().getBoolean(ARG_SHOW_NEXT_BUTTON)
    }

    /**
     * Handles searches started from inside the embedded results; StoDefaultSrpPerformListener
     * receives this fragment as its host.
     */
    private val performSearchHandler = object : StoDefaultSrpPerformListener(this) {
        override fun showSearchPage(condition: MNCSearchConditionData) {
            // Searches started from here don't show the next-tab button
            val data = condition.clone()
            // The bottom-space change is applied to the value returned by clone(), not to the
            // incoming condition, and that value is then passed on to the default showSearchPage.
            data.updateUiSpec {
                bottomSpaceResId = null
            }
            super.showSearchPage(data)
        }

        // Lets the base listener reach the child currently in search_fragment_frame, or null when
        // this fragment is not added.
        override fun getSearchFragment(): MNCSearchFragment? {
            return this@StoBoothProductListFragment.getSearchFragment()
        }

        // New searches started from this screen are shown in a StoSearchBoothSubCategoryFragment
        // built from the condition passed in.
        override fun onCreateSearchFragment(conditionData: MNCSearchConditionData): Fragment {
            return StoSearchBoothSubCategoryFragment.newInstance(conditionData)
        }
    }

    /**
     * Tracker installed on the child search fragment. Each call is forwarded unchanged to
     * defaultTracker, which onViewCreated builds around that same child. The exceptions are
     * logSimilarButtonClicked and logProductLiked: they log booth-specific Flurry events instead
     * and never reach defaultTracker.
     */
    private class BoothProductListTracker(
        private val defaultTracker: MNCSrpDefaultTracker
    ) : IMNCSrpTracker {
        override fun logQueryCount(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
            defaultTracker.logQueryCount(conditionData, searchResult)
        }

        override fun logItemClicked(conditionData: MNCSearchConditionData, product: MNCProduct, index: Int, targetType: String?) {
            defaultTracker.logItemClicked(conditionData, product, index, targetType)
        }

        override fun logItemDisplayed(conditionData: MNCSearchConditionData, product: MNCProduct, index: Int) {
            defaultTracker.logItemDisplayed(conditionData, product, index)
        }

        override fun logItemLongClicked(conditionData: MNCSearchConditionData, product: MNCProduct, index: Int) {
            defaultTracker.logItemLongClicked(conditionData, product, index)
        }

        override fun logAdBannerClicked(conditionData: MNCSearchConditionData, name: String, sellerId: String, url: String, type: String?) {
            defaultTracker.logAdBannerClicked(conditionData, name, sellerId, url, type)
        }

        override fun logAdBannerDisplayed(conditionData: MNCSearchConditionData, name: String, sellerId: String, url: String, type: String?) {
            defaultTracker.logAdBannerDisplayed(conditionData, name, sellerId, url, type)
        }

        override fun logProductCompareDdClicked(conditionData: MNCSearchConditionData, suggestion: MNCProductSuggestion, position: Int) {
            defaultTracker.logProductCompareDdClicked(conditionData, suggestion, position)
        }

        override fun logProductCompareDdDisplayed(conditionData: MNCSearchConditionData, suggestion: MNCProductSuggestion, position: Int) {
            defaultTracker.logProductCompareDdDisplayed(conditionData, suggestion, position)
        }

        override fun logPromotionClicked(
            conditionData: MNCSearchConditionData,
            promotion: MNCPromotion,
            index: Int,
            targetType: String
        ) {
            defaultTracker.logPromotionClicked(conditionData, promotion, index, targetType)
        }

        override fun logPromotionDisplayed(
            conditionData: MNCSearchConditionData,
            promotion: MNCPromotion,
            index: Int
        ) {
            defaultTracker.logPromotionDisplayed(conditionData, promotion, index)
        }

        override fun logDisplayModeChanged(conditionData: MNCSearchConditionData, displayMode: MNCDisplayMode) {
            defaultTracker.logDisplayModeChanged(conditionData, displayMode)
        }

        override fun logEventClicked(conditionData: MNCSearchConditionData, filterText: String, displayOnly: Boolean) {
            defaultTracker.logEventClicked(conditionData, filterText, displayOnly)
        }

        override fun logEventDisplay(conditionData: MNCSearchConditionData, filterText: String, displayOnly: Boolean) {
            defaultTracker.logEventDisplay(conditionData, filterText, displayOnly)
        }

        override fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?) {
            defaultTracker.logCategoryClicked(conditionData, category)
        }

        override fun logCategorySelectorSwiped(conditionData: MNCSearchConditionData) {
            defaultTracker.logCategorySelectorSwiped(conditionData)
        }

        override fun logFilterClicked(conditionData: MNCSearchConditionData, filterTitle: String) {
            defaultTracker.logFilterClicked(conditionData, filterTitle)
        }

        override fun logFiltersConfirmed(
            conditionData: MNCSearchConditionData,
            filterType: MNCFilterType,
            filterSet: MNCUiFilterSet
        ) {
            defaultTracker.logFiltersConfirmed(conditionData, filterType, filterSet)
        }

        override fun logProductImageSwipeIdle(conditionData: MNCSearchConditionData, product: MNCProduct) {
            defaultTracker.logProductImageSwipeIdle(conditionData, product)
        }

        override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
            defaultTracker.logScreen(conditionData, searchResult)
        }

        override fun logCouponDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, index: Int) {
            defaultTracker.logCouponDdDisplayed(conditionData, event, index)
        }

        override fun logCouponDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, index: Int) {
            defaultTracker.logCouponDdClicked(conditionData, event, index)
        }

        override fun logMerchantDdDisplayed(
            conditionData: MNCSearchConditionData,
            merchant: MNCSeller,
            index: Int
        ) {
            defaultTracker.logMerchantDdDisplayed(conditionData, merchant, index)
        }

        override fun logMerchantDdClicked(
            conditionData: MNCSearchConditionData,
            merchant: MNCSeller,
            index: Int,
            targetType: String
        ) {
            defaultTracker.logMerchantDdClicked(conditionData, merchant, index, targetType)
        }

        override fun logMerchantDdLiked(conditionData: MNCSearchConditionData, merchant: MNCSeller, like: Boolean) {
            defaultTracker.logMerchantDdLiked(conditionData, merchant, like)
        }

        override fun logMerchantDdMoreClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller) {
            defaultTracker.logMerchantDdMoreClicked(conditionData, merchant)
        }

        override fun logRelatedStoreDdDisplayed(
            conditionData: MNCSearchConditionData,
            merchant: MNCSeller,
            index: Int
        ) {
            defaultTracker.logRelatedStoreDdDisplayed(conditionData, merchant, index)
        }

        override fun logRelatedStoreDdClicked(
            conditionData: MNCSearchConditionData,
            merchant: MNCSeller,
            index: Int
        ) {
            defaultTracker.logRelatedStoreDdClicked(conditionData, merchant, index)
        }

        override fun logRelatedStoreDdLiked(conditionData: MNCSearchConditionData, merchant: MNCSeller, like: Boolean) {
            defaultTracker.logRelatedStoreDdLiked(conditionData, merchant, like)
        }

        override fun logSmartCollectionDdDisplayed(
            conditionData: MNCSearchConditionData,
            smartCollection: MNCSmartCollection,
            index: Int
        ) {
            defaultTracker.logSmartCollectionDdDisplayed(conditionData, smartCollection, index)
        }

        override fun logSmartCollectionDdClicked(
            conditionData: MNCSearchConditionData,
            smartCollection: MNCSmartCollection,
            index: Int
        ) {
            defaultTracker.logSmartCollectionDdClicked(conditionData, smartCollection, index)
        }

        override fun logIntentDdDisplayed(
            conditionData: MNCSearchConditionData,
            intentDd: MNCIntentNativeAds,
            index: Int
        ) {
            defaultTracker.logIntentDdDisplayed(conditionData, intentDd, index)
        }

        override fun logIntentDdClicked(
            conditionData: MNCSearchConditionData,
            intentDd: MNCIntentNativeAds,
            index: Int,
            targetType: String
        ) {
            defaultTracker.logIntentDdClicked(conditionData, intentDd, index, targetType)
        }

        override fun logSurveyDdClicked(conditionData: MNCSearchConditionData, config: MNCQuestionnaireConfig, index: Int) {
            defaultTracker.logSurveyDdClicked(conditionData, config, index)
        }

        override fun logSurveyDdClosed(conditionData: MNCSearchConditionData, config: MNCQuestionnaireConfig, index: Int) {
            defaultTracker.logSurveyDdClosed(conditionData, config, index)
        }

        override fun logBackGlobalClicked(conditionData: MNCSearchConditionData) {
            defaultTracker.logBackGlobalClicked(conditionData)
        }

        override fun logErrorView(conditionData: MNCSearchConditionData) {
            defaultTracker.logErrorView(conditionData)
        }

        override fun logEmptyView(conditionData: MNCSearchConditionData) {
            defaultTracker.logEmptyView(conditionData)
        }

        override fun logEmptyViewAction(conditionData: MNCSearchConditionData, action: Int) {
            defaultTracker.logEmptyViewAction(conditionData, action)
        }

        override fun logFeaturedProductsDisplayed(conditionData: MNCSearchConditionData) {
            defaultTracker.logFeaturedProductsDisplayed(conditionData)
        }

        override fun logFeaturedProductsSwiped(conditionData: MNCSearchConditionData) {
            defaultTracker.logFeaturedProductsSwiped(conditionData)
        }

        override fun logFeaturedProductClicked(conditionData: MNCSearchConditionData, index: Int) {
            defaultTracker.logFeaturedProductClicked(conditionData, index)
        }

        override fun logProductAddedToCart(conditionData: MNCSearchConditionData, product: MNCProduct) {
            defaultTracker.logProductAddedToCart(conditionData, product)
        }

        override fun logAttributeDdDisplayed(conditionData: MNCSearchConditionData) {
            defaultTracker.logAttributeDdDisplayed(conditionData)
        }

        override fun logKeywordDdDisplayed(conditionData: MNCSearchConditionData) {
            defaultTracker.logKeywordDdDisplayed(conditionData)
        }

        override fun logAttributeDdClicked(conditionData: MNCSearchConditionData, attribute: MNCUiFilter, index: Int, count: Int) {
            defaultTracker.logAttributeDdClicked(conditionData, attribute, index, count)
        }

        override fun logAttributeDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, viewCount: Int, index: Int) {
            defaultTracker.logAttributeDdImageSearchEntranceClicked(conditionData, viewCount, index)
        }

        override fun logKeywordDdClicked(conditionData: MNCSearchConditionData, keyword: String, index: Int, count: Int) {
            defaultTracker.logKeywordDdClicked(conditionData, keyword, index, count)
        }

        override fun logKeywordDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, viewCount: Int, index: Int) {
            defaultTracker.logKeywordDdImageSearchEntranceClicked(conditionData, viewCount, index)
        }

        override fun logLoadMore(conditionData: MNCSearchConditionData, i: Int) {
            defaultTracker.logLoadMore(conditionData, i)
        }

        override fun logCrossPropertyItemClicked(
            conditionData: MNCSearchConditionData,
            crossProperty: MNCAppProperty,
            product: MNCProduct,
            trackId: String?
        ) {
            defaultTracker.logCrossPropertyItemClicked(conditionData, crossProperty, product, trackId)
        }

        override fun logCrossPropertyMoreClicked(
            conditionData: MNCSearchConditionData,
            crossProperty: MNCAppProperty,
            trackId: String?
        ) {
            defaultTracker.logCrossPropertyMoreClicked(conditionData, crossProperty, trackId)
        }

        override fun logCrossPropertyBackfillDisplayed(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty) {
            defaultTracker.logCrossPropertyBackfillDisplayed(conditionData, crossProperty)
        }

        override fun logCrossPropertyBackfillSwiped(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty) {
            defaultTracker.logCrossPropertyBackfillSwiped(conditionData, crossProperty)
        }

        override fun logCampaignDdDisplayed(conditionData: MNCSearchConditionData, campaign: MNCCampaign, index: Int) {
            defaultTracker.logCampaignDdDisplayed(conditionData, campaign, index)
        }

        override fun logCampaignDdClicked(conditionData: MNCSearchConditionData, campaign: MNCCampaign, index: Int) {
            defaultTracker.logCampaignDdClicked(conditionData, campaign, index)
        }

        override fun logEventDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, index: Int) {
            defaultTracker.logEventDdClicked(conditionData, event, index)
        }

        override fun logEventDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, index: Int) {
            defaultTracker.logEventDdDisplayed(conditionData, event, index)
        }

        /**
         * Replaces the default similar-button logging with the "boothlisting_similar_click" Flurry
         * event, which carries the product id and title; conditionData and rank are not used.
         */
        override fun logSimilarButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, rank: Int) {
            FlurryTracker.logFlurryEvent(
                "boothlisting_similar_click",
                ECFlurryParams().apply {
                    targetId = product.id
                    targetName = product.getTitle()
                }
            )
        }

        /**
         * Logs "boothlisting_follow_click" with targetState "add" when like is true and "remove"
         * when it is false. For example, unliking a product sends its id, its title and "remove".
         * conditionData is not used.
         */
        override fun logProductLiked(conditionData: MNCSearchConditionData, product: MNCProduct, like: Boolean) {
            FlurryTracker.logFlurryEvent(
                "boothlisting_follow_click",
                ECFlurryParams().apply {
                    targetId = product.id
                    targetName = product.getTitle()
                    targetState = if (like) "add" else "remove"
                }
            )
        }

        override fun logMoreButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, action: MNCMoreButtonAction) {
            defaultTracker.logMoreButtonClicked(conditionData, product, action)
        }

        override fun logStartProductComparison(conditionData: MNCSearchConditionData) {
            defaultTracker.logStartProductComparison(conditionData)
        }

        override fun logStartPriceComparison(conditionData: MNCSearchConditionData) {
            defaultTracker.logStartPriceComparison(conditionData)
        }
    }

    /**
     * Extra hooks from the child list: reloads are ignored, the bottom-space row gets the next-tab
     * button bound, and product clicks log a Flurry event.
     */
    private val onSearchExtraEvents = object : IMNCSearchExtListener {
        override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
            // no operation
        }

        // Runs for every displayed item but acts only on the product whose id is "bottom_space",
        // and only when showNextButton is true. This matches onViewCreated, which gives the
        // condition a bottom-space layout under the same flag.
        override fun onItemDisplay(view: View, itemData: Any, position: Int) {
            if (showNextButton && itemData is MNCProduct && itemData.id == "bottom_space") {
                // If the row has no next_button view, or that view is not a CapsuleButton, the
                // method returns without binding anything.
                val nextButton = view.findViewById<View>(R.id.next_button) as? CapsuleButton ?: return
                (nextButton.layoutParams as FrameLayout.LayoutParams).apply {
                    // The cast assumes the button's parent is a FrameLayout and throws
                    // ClassCastException otherwise. Both horizontal margins are set to zero, and
                    // the params are assigned back so the view picks up the change.
                    marginStart = 0
                    marginEnd = 0
                    nextButton.layoutParams = this
                }
                // The first color is the fixed sto_smurfette resource. The second is
                // nextButtonColor, which is null when newInstance was given no color.
                val config = NextTabButtonViewHolder.Config(
                    color(R.color.sto_smurfette),
                    nextButtonColor,
                    string(R.string.ecsuper_next_tab_button_promotion)
                )
                // A new NextTabButtonViewHolder is created on each display call; no holder is kept
                // between calls.
                NextTabButtonViewHolder(nextButton).bindTo(config)
                // Clicks go through the throttle wrapper. The tab switch happens only when the
                // parent fragment is a StoBoothFragment and is skipped silently otherwise.
                nextButton.throttle.setOnClickListener {
                    (parentFragment as? StoBoothFragment)?.switchTab(StoBoothTab.Type.PromotionList)
                }
            }
        }

        // Non-product items are ignored. The seller comes from product.extra and may be null; in
        // that case contentId and contentName are sent as null, while the product id and title are
        // still logged.
        override fun onItemClicked(view: View, itemData: Any, position: Int) {
            val product = itemData as? MNCProduct ?: return
            val seller = product.extra?.seller
            FlurryTracker.logFlurryEvent(
                "boothlisting_item_click",
                ECFlurryParams().apply {
                    contentId = seller?.id
                    contentName = seller?.storeName

                    targetId = product.id
                    targetName = product.getTitle()
                }
            )
        }
    }

    /**
     * Holds the view binding between onCreateView and onDestroyView; the binding getter throws
     * NullPointerException if it is read outside that window.
     */
    private var _binding: StoFragmentSearchResultBinding? = null
    private val binding: StoFragmentSearchResultBinding get() = _binding!!

    /**
     * Returns null when the fragment is not added, because the child fragment manager is not
     * available before attachment. It also returns null when search_fragment_frame holds no
     * fragment, or holds one that is not an MNCSearchFragment.
     */
    private fun getSearchFragment(): MNCSearchFragment? {
        return if (isAdded) {
            childFragmentManager.findFragmentById(R.id.search_fragment_frame) as? MNCSearchFragment
        } else {
            null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = StoFragmentSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so that the binding, and the views it references, are not kept
        // after the view is destroyed.
        _binding = null
        super.onDestroyView()
    }

    /**
     * When a child exists, its trackingParams are assigned through the searchTrackingParams
     * setter, which hands them to the base class. With no child, nothing is assigned. triggerFrom
     * is not used.
     */
    override fun onLogScreen(triggerFrom: String) {
        getSearchFragment()?.let { searchFragment ->
            searchTrackingParams = searchFragment.trackingParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After a configuration change, childFragmentManager restores the child, so a new one is
        // created only when none is found. This keeps a single search fragment in
        // search_fragment_frame.
        if (getSearchFragment() == null) {
            // apply changes the uiSpec of the cached conditionData in place before it goes to
            // newInstance. The bottom-space layout is set only when showNextButton is true;
            // otherwise the uiSpec is left as given.
            val fragment = MNCSearchFragment.newInstance(
                conditionData.apply {
                    if (showNextButton) {
                        this.uiSpec.bottomSpaceResId = R.layout.ecsuper_item_next_tab_button
                    }
                }
            )
            // These three listeners are not kept across a configuration change, so a restored
            // fragment gets them reassigned in the else branch below.
            fragment.searchPerformListener = performSearchHandler
            fragment.searchExtListener = onSearchExtraEvents
            // Each tracker wraps an MNCSrpDefaultTracker built for this exact child, so forwarded
            // calls reach a default tracker tied to the same fragment.
            fragment.tracker = BoothProductListTracker(MNCSrpDefaultTracker(fragment))
            // replace, rather than add, removes any fragment already in the frame. commit is
            // asynchronous, so getSearchFragment may still return null until the transaction runs.
            childFragmentManager.beginTransaction()
                .replace(R.id.search_fragment_frame, fragment)
                .commit()
        } else {
            // For a restored child, only the two listeners and a new tracker are attached; its
            // condition and arguments are not touched here.
            getSearchFragment()?.let { fragment ->
                fragment.searchPerformListener = performSearchHandler
                fragment.searchExtListener = onSearchExtraEvents
                fragment.tracker = BoothProductListTracker(MNCSrpDefaultTracker(fragment))
            }
        }
    }

    /**
     * Reads come from the live child's searchCondition, or from a new empty MNCSearchConditionData
     * when no child is found. Writes are passed to the base class and do not reach the child.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return getSearchFragment()?.searchCondition ?: MNCSearchConditionData()
    }

    /**
     * Every read builds a new MNCTrackingParams with the store-listings screen name and space id;
     * the getter does not read back what the setter stored.
     */
    override var searchTrackingParams: MNCTrackingParams
        set(value) {
            super.searchTrackingParams = value
        }
        get() {
        return MNCTrackingParams.buildTrackingParams {
            setSpaceId(
                YI13NTracker.SCREENNAME_STORE_LISTINGS.name,
                YI13NTracker.SCREENNAME_STORE_LISTINGS.spaceId
            )
        }
    }

    /**
     * The child handles back first, and its answer is returned as is, even when it is false.
     * super.onBackPressed runs only when there is no child.
     */
    override fun onBackPressed(): Boolean {
        return getSearchFragment()?.onBackPressed() ?: super.onBackPressed()
    }

    /**
     * Argument keys. The condition uses the literal "search_condition" key, which must match the
     * lookup in the lazy conditionData property.
     */
    companion object {
        private const val ARG_NEXT_BUTTON_COLOR = "arg_next_button_color"
        private const val ARG_SHOW_NEXT_BUTTON = "arg_show_next_button"

        /**
         * Sets the arguments before the fragment is attached, which the lazy properties depend on.
         * The color key is written only when a color is given, so an omitted color reads back as 0
         * and becomes null. showNextButton is always written.
         */
        fun newInstance(
            conditionData: MNCSearchConditionData,
            @ColorInt nextButtonColor: Int? = null,
            showNextButton: Boolean = false
        ) = StoBoothProductListFragment().apply {
            arguments = Bundle().apply {
                putParcelable("search_condition", conditionData)
                if (nextButtonColor != null) {
                    putInt(ARG_NEXT_BUTTON_COLOR, nextButtonColor)
                }
                putBoolean(ARG_SHOW_NEXT_BUTTON, showNextButton)
            }
        }
    }
}
