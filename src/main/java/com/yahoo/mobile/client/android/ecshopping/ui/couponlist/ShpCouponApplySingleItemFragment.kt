/*
 * Shows the products that one coupon applies to, inside a child search fragment. The fragment
 * arguments decide how the coupon is fetched: a parcelable coupon is used if present, otherwise a
 * coupon id and sw code. onViewCreated starts the fetch through the acquire-coupon view model.
 * handleFetchCoupon switches between the loading, no-result and result views. On success it builds
 * the MNCSearchFragment once, filtered to the coupon's campaign. couponApplyItemConditionData
 * holds the search condition that this fragment, its base class and the child's listener share.
 * Tracker callbacks and restricted-content unlocks are routed back into this fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCouponApplySingleItemBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.search.ShpCouponApplyItemConditionData
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleCouponApplyItemTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleTrackerCallback
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel.ShpAcquireCouponViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel.ShpCouponApplySingleItemViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.util.launchAt
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpCouponApplySingleItemFragment : ShpFragment() {

    // Only exist and are not null between onCreateView and onDestroyView.
    private var _binding: ShpFragmentCouponApplySingleItemBinding? = null
    /**
     * Throws if read outside the view's lifetime. handleFetchCoupon reads it, so fetch results are
     * handled on viewLifecycleOwner's lifecycle.
     */
    private val binding get() = _binding!!

    /**
     * Null until a fetch succeeds. Until then toolbarTitle falls back to the string resource and
     * logScreen receives null.
     */
    private var couponItem: ShpAcquireCouponItem? = null
    /**
     * Created at most once per fragment instance, by the first updateApplyItem call with a
     * non-empty campaign id. Later keyword changes go through updateApplyItemByKeyword.
     */
    private var searchFragment: MNCSearchFragment? = null

    /**
     * Registered with the base class in onCreate. Its searchConditionData is reused by
     * generateConditionData and replaced whenever the child search reports a condition change.
     */
    private val couponApplyItemConditionData = ShpCouponApplyItemConditionData()
    /**
     * Runs only when restricted content gets unlocked. It clears the mask on the live search
     * condition and re-runs the search. If the child search does not exist yet, nothing happens.
     */
    private val restrictedActivityController = ShpRestrictedActivityController(
        this,
    ) { isRestrictedContentUnlocked ->
        if (isRestrictedContentUnlocked) {
            searchFragment?.searchCondition?.uiSpec?.showRestrictedMask = false
            searchFragment?.refreshForConditionChanged()
        }
    }
    /**
     * A missing or null "bd_id" argument becomes an empty string. The coupon-only newInstance
     * never sets it.
     */
    private val bdId by lazy { requireArguments().getString("bd_id") ?: "" }

    private val acquireCouponViewModel by viewModels<ShpAcquireCouponViewModel> {
        ShpAcquireCouponViewModel.factory
    }
    private val viewModel by viewModels<ShpCouponApplySingleItemViewModel>()

    /**
     * The condition holder is handed to the base class before any view exists, so search-menu
     * handling sees the same object this fragment later fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(true)
        setIsSearchViewNeedExpand(true)
        searchConditionData = couponApplyItemConditionData
    }

    /**
     * The getter ignores what the setter stored and always derives the title from couponItem. The
     * setter only forwards the value to the base class.
     */
    override var toolbarTitle: String

        set(value) {

            super.toolbarTitle = value

        }
        get() = couponItem?.title ?: string(R.string.shp_coupon_apply_item)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentCouponApplySingleItemBinding.inflate(inflater, container, false)

        with(binding) {
            includeNoResultView.noResultText.setText(R.string.shp_coupon_apply_item_single_no_result)
            includeNoResultView.optionButton.setText(R.string.shp_coupon_no_acquired_coupon_option)
            includeNoResultView.optionButton.visibility = View.VISIBLE
            includeNoResultView.optionButton.setOnClickListener {
                val activity = activity as? ECShoppingActivity
                // Does nothing unless the host is a valid ECShoppingActivity.
                if (activity?.isValid() != true) {
                    return@setOnClickListener
                }
                ShpCouponAcquireListFragment.newInstance().let { fragment ->
                    this@ShpCouponApplySingleItemFragment.findNavigationController()?.pushChildFragment(fragment)
                }
            }
        }

        return binding.root
    }

    /**
     * Clearing the binding after super makes any later binding access fail fast instead of
     * touching a dead view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onBackPressed(): Boolean {
        // Back presses go to the child search first, once it exists.
        return if (searchFragment != null) {
            searchFragment!!.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onInitSearchTrackingParams() {
        // No-op before the child search exists. updateApplyItem calls it again right after adding
        // the child.
        searchFragment?.let {
            searchTrackingParams = it.trackingParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val coupon = BundleCompat.getParcelable(
            requireArguments(),
            "coupon",
            ShpCoupon::class.java
        ) as? ShpCoupon
        val couponId = requireArguments().getString("coupon_id")
        val swCode = requireArguments().getString("sw_code")
        // A parcelable coupon wins over coupon_id. If neither argument is present, nothing is
        // fetched and the layout stays as inflated.
        if (coupon != null) {
            startFetchCoupon(coupon)
        } else if (couponId != null) {
            startFetchCoupon(couponId, swCode)
        }
    }

    /**
     * Category and keyword come from the latest condition stored by notifySearchConditionChanged,
     * so the log reflects the user's current search.
     */
    private fun executeLogScreen() {
        viewModel.tracker.logScreen(
            bdId,
            couponApplyItemConditionData.searchConditionData?.category,
            couponApplyItemConditionData.searchConditionData?.keyword,
            couponItem
        )
    }

    private fun generateConditionData(
        campaignId: String,
        campaignTitle: String?,
        keyword: String?,
    ): MNCSearchConditionData {
        // A new condition with the campaign is made only when none is stored. For example, id "c1"
        // with a null title gives a campaign with id "c1" and title "". A stored condition keeps
        // its existing campaign.
        val conditionData = couponApplyItemConditionData.searchConditionData
            ?: MNCSearchConditionData().apply {
                campaign = MNCCampaign.Builder()
                    .setId(campaignId)
                    .setTitle(campaignTitle ?: "")
                    .build()
            }.also {
                couponApplyItemConditionData.searchConditionData = it
            }

        // Filters are always reset to defaults, and keyword is always overwritten, even with null.
        conditionData.apply {
            applyDefaultFilterSet()
            this.keyword = keyword
            uiSpec.showFilterBar = true
            uiSpec.showDisplaySwitcher = false
            uiSpec.shouldLogI13n = false
        }
        return conditionData
    }

    private fun handleFetchCoupon(acquireCouponItemResult: Result<ShpAcquireCouponItem>) {

        // A Result is either success or failure, so exactly one of these two blocks runs.
        if (acquireCouponItemResult.isSuccess) {
            val fetchCouponResult = acquireCouponItemResult.getOrThrow()
            couponItem = fetchCouponResult
            binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
            binding.includeNoResultView.noResultView.visibility = View.INVISIBLE
            binding.applyItemContainer.visibility = View.VISIBLE
            setCouponAvailableHintState(fetchCouponResult)
            updateApplyItem(
                fetchCouponResult.campaignId,
                fetchCouponResult.title,
                requireArguments().getString("default_keywords")
            )
            // A null title is passed to the setter as an empty string. The getter still derives
            // from couponItem.
            toolbarTitle = fetchCouponResult.title ?: ""
        }

        if (acquireCouponItemResult.exceptionOrNull() != null) {
            binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
            binding.applyItemContainer.visibility = View.INVISIBLE

            binding.includeNoResultView.noResultView.visibility = View.VISIBLE
        }
    }

    private fun setCouponAvailableHintState(coupon: ShpAcquireCouponItem) {
        binding.couponAvailableHint.text = coupon.couponAvailableMsg
        // A null or blank message hides the hint completely.
        binding.couponAvailableHint.visibility =
            if (coupon.couponAvailableMsg.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun startFetchCoupon(coupon: ShpCoupon) {
        binding.ecLoadingViewLayout.loadingView.visibility = View.VISIBLE

        viewLifecycleOwner.lifecycle.launchAt(Lifecycle.State.STARTED) {
            // runCatching turns any exception from getCoupon into a failed Result, which
            // handleFetchCoupon shows as the no-result view.
            val result = runCatching {
                acquireCouponViewModel.getCoupon(coupon)
            }
            handleFetchCoupon(result)
        }
    }

    private fun startFetchCoupon(campaignId: String, swCode: String?) {
        binding.ecLoadingViewLayout.loadingView.visibility = View.VISIBLE

        viewLifecycleOwner.lifecycle.launchAt(Lifecycle.State.STARTED) {
            val result = runCatching {
                acquireCouponViewModel.getCoupon(campaignId, swCode)
            }
            handleFetchCoupon(result)
        }
    }

    private fun updateApplyItem(campaignId: String?, campaignTitle: String?, keyword: String?) {
        // With a null or empty campaign id, no child search is created, so the result container
        // stays empty.
        if (campaignId.isNullOrEmpty()) {
            return
        }
        if (searchFragment == null) {

            val searchConditionData = generateConditionData(campaignId, campaignTitle, keyword).apply {
                uiSpec.customCategoryStyle = null
                // The mask is shown unless restricted content was already unlocked. The
                // controller's callback lifts it later.
                uiSpec.showRestrictedMask = !ShpRestrictedActivityController.isUnlockedRestrictedContent()
            }
            searchFragment = MNCSearchFragment.newInstance(searchConditionData)

            searchFragment!!.apply {
                // set up perform listener
                searchPerformListener = object : ShpSearchFragmentPerformListener(
                    this@ShpCouponApplySingleItemFragment,
                    restrictedActivityController
                ) {
                    override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
                        // Changes reported before this fragment reaches STARTED are ignored, so
                        // the stored condition keeps its previous value.
                        if (this@ShpCouponApplySingleItemFragment.isAtLeastStarted()) {
                            couponApplyItemConditionData.searchConditionData = condition
                            // Update to current searchConditionData
                            this@ShpCouponApplySingleItemFragment.searchConditionData = condition
                            this@ShpCouponApplySingleItemFragment.searchTrackingParams =
                                this@ShpCouponApplySingleItemFragment.searchTrackingParams
                        }
                    }
                }

                // set up SRP tracker
                tracker = ShpMonocleCouponApplyItemTracker(
                    MNCSrpDefaultTracker(this),
                    object : ShpMonocleTrackerCallback {
                        // Both arguments are unused. executeLogScreen reads its own stored
                        // condition and couponItem.
                        override fun onLogScreen(
                            conditionData: MNCSearchConditionData,
                            searchResult: MNCSearchResult
                        ) {
                            executeLogScreen()
                        }

                        override fun onLogEmptyView(conditionData: MNCSearchConditionData) {
                            viewModel.tracker.logEmptyView()
                        }

                        override fun onLogErrorView(conditionData: MNCSearchConditionData) {
                            viewModel.tracker.logErrorView()
                        }
                    }
                )

                addSimilarProductsTracker(ShpMonocleSimilarPanelTracker())

                addProductCompareTracker(ShpMonocleProductCompareTracker())
            }

            // Allowing state loss lets the child be added even if the fetch completes after state
            // was saved. The transaction may then not survive a restore.
            childFragmentManager.beginTransaction()
                .add(R.id.apply_item_container, searchFragment!!)
                .commitAllowingStateLoss()

            // The child now exists, so its tracking params can be copied into the base class.
            onInitSearchTrackingParams()
        }
    }

    /**
     * Before the child search exists, both calls are no-ops and the keyword is dropped.
     */
    fun updateApplyItemByKeyword(keyword: String?) {
        // apply keyword here.
        searchFragment?.searchCondition?.keyword = keyword
        searchFragment?.refreshForConditionChanged()
    }

    companion object {

        /**
         * These argument keys must match the ones read in onViewCreated, handleFetchCoupon and
         * bdId. Null values are stored as nulls and read back as absent.
         */
        fun newInstance(
            couponId: String,
            swCode: String? = null,
            defaultKeyword: String? = null,
            bdId: String? = null,
        ) = ShpCouponApplySingleItemFragment().apply {
            arguments = bundleOf(
                "coupon_id" to couponId,
                "sw_code" to swCode,
                "default_keywords" to defaultKeyword,
                "bd_id" to bdId
            )
        }

        /**
         * Sets only "coupon", so the default keyword is null and bdId resolves to an empty string.
         */
        fun newInstance(coupon: ShpCoupon) = ShpCouponApplySingleItemFragment().apply {
            arguments = bundleOf(
                "coupon" to coupon
            )
        }
    }
}
