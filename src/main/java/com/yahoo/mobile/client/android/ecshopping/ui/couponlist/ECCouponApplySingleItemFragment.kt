/*
 * Shows the products that one coupon can be used on. It fetches the coupon through the view model,
 * then embeds a search fragment scoped to that coupon's campaign. The fetch result switches the
 * layout between the loading view, the no-result view and the item container. On success a child
 * search fragment is created and added once. It is wired to a listener that copies search changes
 * back, and to a tracker whose screen callbacks log through Firebase and YI13N. The host toolbar
 * search, the child fragment and the screen logging all share couponApplyItemConditionData, so
 * they read the same keyword and category.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCouponApplySingleItemBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.search.CouponApplyItemConditionData
import com.yahoo.mobile.client.android.ecshopping.search.SearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.CouponApplyItemTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.TrackerCallback
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel.AcquireCouponViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.coroutines.cancellation.CancellationException

/**
 * Before showing items it needs either a parcelable coupon or a coupon id in its arguments; with
 * neither, no fetch starts.
 */
class ECCouponApplySingleItemFragment : ECFragment() {

    companion object {
        @VisibleForTesting
        const val ARG_COUPON = "coupon"
        @VisibleForTesting
        const val ARG_COUPON_ID = "coupon_id"
        @VisibleForTesting
        const val ARG_SW_CODE = "sw_code"
        @VisibleForTesting
        const val ARG_DEFAULT_KEYWORD = "defaultKeywords"
        @VisibleForTesting
        const val ARG_BD_ID = "bd_id"

        /**
         * Stores the whole coupon, which onViewCreated uses ahead of any coupon id.
         */
        @JvmStatic
        fun newInstance(coupon: ECCoupon) = ECCouponApplySingleItemFragment().also {
            it.arguments = bundleOf(ARG_COUPON to coupon)
        }

        /**
         * Null optional values are still put into the bundle, so getString returns null for them
         * and bdId falls back to an empty string.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            couponId: String,
            swCode: String? = null,
            defaultKeywords: String? = null,
            bdId: String? = null
        ) = ECCouponApplySingleItemFragment().also {
            it.arguments = bundleOf(
                ARG_COUPON_ID to couponId,
                ARG_SW_CODE to swCode,
                ARG_DEFAULT_KEYWORD to defaultKeywords,
                ARG_BD_ID to bdId
            )
        }
    }

    /**
     * The getter ignores whatever was set: it returns the fetched coupon's title, or the default
     * string until a coupon is loaded. The setter only forwards to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = couponItem?.title ?: string(R.string.shp_coupon_apply_item)

    private var _binding: ShpFragmentCouponApplySingleItemBinding? = null
    /**
     * Throws if read outside onCreateView to onDestroyView. The fetch handlers rely on running in
     * the view lifecycle scope to stay inside that window.
     */
    private val binding
        get() = _binding!!

    private val couponApplyItemConditionData = CouponApplyItemConditionData()
    private var couponItem: AcquireCouponItem? = null

    /**
     * When the controller reports true, the restricted mask is cleared on the child's condition
     * and the results reload. Before the child exists, both calls do nothing.
     */
    private val restrictedActivityController = RestrictedActivityController(this) {
        if (it) {
            searchFragment?.searchCondition?.uiSpec?.showRestrictedMask = false
            searchFragment?.refreshForConditionChanged()
        }
    }

    /**
     * Set once in updateApplyItem and never cleared in onDestroyView, so the null check there
     * stops a second child being added.
     */
    private var searchFragment: MNCSearchFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentCouponApplySingleItemBinding.inflate(inflater, container, false)
        binding.includeNoResultView.noResultText.setText(R.string.shp_coupon_apply_item_single_no_result)
        binding.includeNoResultView.optionButton.apply {
            setText(R.string.shp_coupon_no_acquired_coupon_option)
            visibility = View.VISIBLE
            // Opens the acquire-coupon list. It does nothing if the host is not an
            // ECShoppingActivity or that activity fails isValid.
            setOnClickListener {
                val shoppingActivity = activity as? ECShoppingActivity ?: return@setOnClickListener
                if (shoppingActivity.isValid()) {
                    val couponList = ECCouponAcquireListFragment()
                    findNavigationController()?.pushChildFragment(couponList)
                }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Empty when no bd_id argument was given; executeLogScreen uses empty to choose the generic
     * coupon screen over the brand one.
     */
    private val bdId: String by lazy {
        requireArguments().getString(ARG_BD_ID) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(true)
        setIsSearchViewNeedExpand(true)
        // Hands the shared condition holder to the base class, so the toolbar search and this
        // fragment work on the same object.
        searchConditionData = couponApplyItemConditionData
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val coupon = BundleCompat.getParcelable(requireArguments(), ARG_COUPON, ECCoupon::class.java)
        val campaignId = requireArguments().getString(ARG_COUPON_ID)
        val swCode = requireArguments().getString(ARG_SW_CODE)

        // The parcelable coupon wins. The id is tried only when no coupon was passed, and with
        // neither no fetch starts.
        coupon?.let { startFetchCoupon(it) }
            ?: campaignId?.let { startFetchCoupon(it, swCode) }
    }

    private val viewModel: AcquireCouponViewModel by viewModels()

    /**
     * On success it stores the item, shows only the item container, sets the hint, builds the
     * child search and updates the toolbar. On failure only the no-result view is shown.
     */
    private fun handleFetchCoupon(result: Result<AcquireCouponItem>) {
        result.onSuccess {
            couponItem = it
            binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
            binding.includeNoResultView.noResultView.visibility = View.INVISIBLE
            binding.applyItemContainer.visibility = View.VISIBLE

            setCouponAvailableHintState(it)
            updateApplyItem(it.campaignId, it.title, requireArguments().getString(ARG_DEFAULT_KEYWORD))
            toolbarTitle = it.title ?: ""
        }.onFailure {
            // runCatching also catches coroutine cancellation; rethrowing it keeps a cancelled
            // fetch from being shown as "no result".
            if (it is CancellationException) throw it
            binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
            binding.applyItemContainer.visibility = View.INVISIBLE
            binding.includeNoResultView.noResultView.visibility = View.VISIBLE
        }
    }

    private fun setCouponAvailableHintState(couponItem: AcquireCouponItem) {
        binding.couponAvailableHint.text = couponItem.couponAvailableMsg
        // A null or blank message hides the hint with GONE, so it takes no space in the layout.
        binding.couponAvailableHint.setVisibility(
            if (!couponItem.couponAvailableMsg.isNullOrBlank())
                View.VISIBLE
            else View.GONE
        )
    }

    private fun startFetchCoupon(coupon: ECCoupon) {
        binding.ecLoadingViewLayout.loadingView.visibility = View.VISIBLE
        // launchWhenStarted ties the fetch to the view lifecycle. The body is paused below STARTED
        // and cancelled when the view is destroyed, so the handler only runs while the binding is
        // set.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            handleFetchCoupon(runCatching { viewModel.getCoupon(coupon) })
        }
    }

    private fun startFetchCoupon(campaignId: String, swCode: String?) {
        binding.ecLoadingViewLayout.loadingView.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            handleFetchCoupon(runCatching { viewModel.getCoupon(campaignId, swCode) })
        }
    }

    private fun updateApplyItem(campaignId: String?, title: String?, keyword: String?) {
        // Without a campaign id no search fragment is built, and the item container stays visible
        // but empty.
        if (campaignId.isNullOrEmpty()) return

        if (searchFragment == null) {
            searchFragment = generateConditionData(campaignId, title, keyword).apply {
                uiSpec.customCategoryStyle = null
                // The restricted mask starts on unless restricted content has already been
                // unlocked; the controller callback clears it later.
                uiSpec.showRestrictedMask = !RestrictedActivityController.isUnlockedRestrictedContent()
            }.let {
                MNCSearchFragment.newInstance(it).apply {
                    setSearchPerformListener(object :
                        SearchFragmentPerformListener(this@ECCouponApplySingleItemFragment, restrictedActivityController) {
                        override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
                            // Changes reported while this fragment is below STARTED are dropped
                            // and not copied into the shared data.
                            if (this@ECCouponApplySingleItemFragment.isAtLeastStarted()) {
                                couponApplyItemConditionData.searchConditionData = condition
                                searchConditionData = condition
                                searchTrackingParams = searchTrackingParams
                            }
                        }
                    })
                    setTracker(CouponApplyItemTracker(
                        MNCSrpDefaultTracker(this),
                        object : TrackerCallback {
                            override fun onLogScreen(
                                conditionData: MNCSearchConditionData,
                                searchResult: MNCSearchResult
                            ) {
                                executeLogScreen()
                            }

                            override fun onLogErrorView(conditionData: MNCSearchConditionData) {
                                FirebaseTracker.logScreen(YI13NTracker.MNC_SCREENLOG_ERROR_RESULT.screenName, YI13NTracker.MNC_SCREENLOG_ERROR_RESULT.parameters)
                            }

                            override fun onLogEmptyView(conditionData: MNCSearchConditionData) {
                                FirebaseTracker.logScreen(
                                    YI13NTracker.MNC_SCREENLOG_NO_RESULT.screenName,
                                    YI13NTracker.MNC_SCREENLOG_NO_RESULT.parameters
                                )
                            }
                        }
                    ))
                    addSimilarProductsTracker(MonocleSimilarPanelTracker())
                    // set product compare tracker
                    addProductCompareTracker(MonocleProductCompareTracker())
                }
            }
            // allowStateLoss lets the add go through even if state was already saved; the
            // transaction may then be missing after a restore.
            childFragmentManager.commit(allowStateLoss = true) {
                add(R.id.apply_item_container, searchFragment!!)
            }
            // Runs after the child is created so the base class takes the child's tracking
            // parameters.
            onInitSearchTrackingParams()
        }
    }
    /**
     * Can be called from outside. It changes the keyword on the child's live condition and
     * reloads. Before the child exists it does nothing.
     */
    fun updateApplyItemByKeyword(keyword: String?) {
        searchFragment?.searchCondition?.apply {
            this.keyword = keyword
        }
        searchFragment?.refreshForConditionChanged()
    }

    override fun onInitSearchTrackingParams() {
        searchFragment?.let {
            searchTrackingParams = it.trackingParams
        }
    }

    /**
     * Reuses the shared condition if one is already stored. Otherwise it builds a campaign-scoped
     * one and stores it. In both cases it then resets the default filters, overwrites the keyword
     * (null clears it) and forces the UI flags. For example, campaignId "A1" with a null title
     * gives a campaign with id "A1" and title "".
     */
    private fun generateConditionData(
        campaignId: String?,
        title: String?,
        keyword: String?
    ): MNCSearchConditionData {
        return (couponApplyItemConditionData.searchConditionData
            ?: MNCSearchConditionData().also {
                it.campaign = MNCCampaign.Builder()
                    .setId(campaignId.orEmpty())
                    .setTitle(title.orEmpty())
                    .build()
                couponApplyItemConditionData.searchConditionData = it
            }).also {
            it.applyDefaultFilterSet()
            it.keyword = keyword
            it.uiSpec.showCategorySelectorBar = false
            it.uiSpec.showFilterBar = true
            it.uiSpec.showDisplaySwitcher = false
            // The child does not log on its own; screen logging goes through the TrackerCallback
            // wired in updateApplyItem.
            it.uiSpec.shouldLogI13n = false
        }
    }

    /**
     * Picks the screen to log from the shared condition. With keyword "shoe", it logs the search
     * listing screen. With a category but an empty keyword, it logs nothing. With neither, it logs
     * the coupon screen, or the brand coupon screen when bdId is set.
     */
    private fun executeLogScreen() {
        val category = couponApplyItemConditionData.searchConditionData?.category
        val keyword = couponApplyItemConditionData.searchConditionData?.keyword.orEmpty()

        if (category != null || keyword.isNotEmpty()) {
            if (keyword.isNotEmpty()) {
                // The space id comes from the default Sas map and falls back to 0 when the key is
                // missing.
                val screenName = MNCSpaceId.SearchListing.let { key ->
                    YI13NTracker.ScreenName(
                        key.screenName,
                        MNCAppProperty.Sas.getDefaultSpaceIdMap()[key]
                            ?: 0L
                    )
                }

                FirebaseTracker.logScreen(
                    screenName,
                    bundleOf(
                        "content_group" to "search",
                        "page_type" to "search_result"
                    )
                )
            }
        } else {
            // Both YI13N and Firebase are logged here, and the Firebase call also carries the
            // coupon's y13nName as promotion_name.
            if (bdId.isEmpty()) {
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM,
                    ECScreenParams()
                        .contentId(couponItem?.campaignId)
                        .contentName(couponItem?.title)
                        .searchKeyword(couponApplyItemConditionData.searchConditionData.getSearchKeywordY13NText())
                )

                YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM.let {
                    FirebaseTracker.logScreen(
                        it,
                        bundleOf(
                            "content_group" to "coupon",
                            "page_type" to it.name,
                            "promotion_id" to couponItem?.campaignId.orEmpty(),
                            "promotion_name" to couponItem?.y13nName.orEmpty()
                        )
                    )
                }
            } else {
                // The brand branch uses a different YI13N screen name but otherwise builds the
                // same parameters.
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_COUPON_BRAND_APPLY_ITEM,
                    ECScreenParams()
                        .contentId(couponItem?.campaignId)
                        .contentName(couponItem?.title)
                        .searchKeyword(couponApplyItemConditionData.searchConditionData.getSearchKeywordY13NText())
                )

                // page_type still uses the generic coupon screen name, and this branch sends no
                // promotion_name.
                YI13NTracker.SCREENNAME_COUPON_BRAND_APPLY_ITEM.let {
                    FirebaseTracker.logScreen(
                        it,
                        bundleOf(
                            "content_group" to "coupon",
                            "page_type" to YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM.name,
                            "promotion_id" to couponItem?.campaignId.orEmpty()
                        )
                    )
                }
            }
        }
    }

    /**
     * Back goes to the child first. The parent handles it only when there is no child; a false
     * from the child is returned as is.
     */
    override fun onBackPressed(): Boolean {
        return searchFragment?.onBackPressed()
            ?: super.onBackPressed()
    }

    /**
     * Gives "none" when the condition or its keyword is null; an empty keyword is passed through
     * as empty.
     */
    private fun MNCSearchConditionData?.getSearchKeywordY13NText(): String {
        return this?.keyword ?: "none"
    }
}
