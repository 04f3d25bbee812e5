/*
 * Shows a horizontal, page-snapping banner of coupons above an embedded search fragment that lists
 * items for the coupon currently in view. The factory methods write an entry type into the
 * arguments, and startFetchCouponBannerData branches on it to fill the banner. It can fetch one
 * coupon by id (with or without a code), fetch a batch of campaign ids, or show a passed-in list
 * with optional paging through the acquire-coupon view model's LiveData. When the first visible
 * banner item changes, the scroll listener records that coupon. It then either creates the search
 * fragment from a condition built for it, or updates the existing fragment's condition and
 * refreshes it. Tapping acquire either prompts for login and reloads the banner, or runs the
 * acquire request and updates that coupon's view status. The banner adapter outlives the view, and
 * shownCouponsResult keeps a redelivered page from being appended twice.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.IntRange
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCouponApplyItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCouponViewBannerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemVisibleChangeListener
import com.yahoo.mobile.client.android.ecshopping.search.ShpCouponApplyItemConditionData
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleCouponApplyItemTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleTrackerCallback
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.utils.ShpCouponApplyUrlBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel.ShpAcquireCouponViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel.ShpCouponApplyItemViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.launchAt
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.coroutines.launch

/**
 * Passes itself to createAdapter as the OnCouponItemClickListener, so acquire taps in a banner
 * cell come back through onAcquireActionClick with the adapter position.
 */
class ShpCouponApplyItemFragment : ShpFragment(), OnCouponItemClickListener {

    /**
     * The callback clears the restricted mask and refreshes only when the search fragment already
     * exists and the content was unlocked. A search fragment created later reads the unlock state
     * itself in updateApplyItem.
     */
    private val restrictedActivityController =
        ShpRestrictedActivityController(this) { isUnlocked ->
            if (this::searchFragment.isInitialized && isUnlocked) {
                searchFragment.searchCondition.uiSpec.showRestrictedMask = false
                searchFragment.refreshForConditionChanged()
            }
        }
    /**
     * Created once in initCouponBanner and kept across view recreation. onViewCreated checks its
     * itemCount to decide whether the banner needs fetching again.
     */
    private lateinit var couponBannerAdapter: ShpDelegationAdapter
    // The result last added to the kept banner, so its replay to a new view can be told apart
    // from a page that arrived while the view was gone.
    private var shownCouponsResult: Result<List<ShpAcquireCouponItem>>? = null

    // data
    @EntryType
    private var entryType = ENTRY_TYPE_COUPON_ACQUIRE_LIST
    /**
     * Filled only from "coupon_list"; empty for other entry types. Its size becomes the offset
     * when more pages are loaded.
     */
    private var couponList: List<ShpAcquireCouponItem> = emptyList()
    /**
     * Used only by the DD entry. Every non-empty id other than the first campaign's is fetched in
     * one batch.
     */
    private var campaignList: List<MNCCampaign> = emptyList()
    /**
     * Created on the first coupon selection; every use checks isInitialized first.
     */
    private lateinit var searchFragment: MNCSearchFragment
    private var _binding: ShpFragmentCouponApplyItemBinding? = null
    /**
     * For a deeplink entry this is the coupon fetched first and then excluded from paging. For the
     * acquire-list entry it is the campaign id at the default index, which is excluded when more
     * pages load.
     */
    private var defaultCouponId: String? = null
    /**
     * Applied only to the first search built from a banner scroll, then set to null at the scroll
     * listener.
     */
    private var defaultKeyword: String? = null
    /**
     * Falls back to 0 when the argument is absent, because getInt returns 0 for a missing key.
     */
    private var defaultCouponIndex: Int = 0
    /**
     * When present together with the coupon id, the deeplink path fetches only that coupon through
     * getCoupon and skips paging.
     */
    private var swCode: String? = null
    /**
     * Read only when logging the screen.
     */
    private var bdId: String? = null
    /**
     * Holds the paging offset, the ignored campaign and the LiveData of coupon pages observed in
     * onViewCreated.
     */
    private val acquireCouponViewModel: ShpAcquireCouponViewModel by viewModels {
        ShpAcquireCouponViewModel.factory
    }
    private val viewModel: ShpCouponApplyItemViewModel by viewModels()
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: ShpFragmentCouponApplyItemBinding get() = _binding!!
    /**
     * Shared with the base fragment through searchConditionData. It carries the search condition,
     * and its keyword feeds the toolbar title.
     */
    private val couponApplyItemConditionData = ShpCouponApplyItemConditionData()
    /**
     * The coupon at the first visible banner position. Its min total threshold sets the price
     * filter floor, and its id and share message feed the share action.
     */
    private var currentCouponItem: ShpAcquireCouponItem? = null
    /**
     * Starts at -1, so the first reported position, usually 0, counts as a change.
     */
    private var currentCouponItemPosition = -1

    companion object {

        /**
         * Values stored under "entry_type"; startFetchCouponBannerData branches on them.
         */
        private const val ENTRY_TYPE_DEEPLINK = 0
        private const val ENTRY_TYPE_COUPON_DD = 1
        private const val ENTRY_TYPE_COUPON_ACQUIRE_LIST = 2

        /**
         * Deeplink entry without a code or BD ID. The coupon is fetched by id, then the remaining
         * coupons are paged with it excluded.
         */
        fun newInstance(
            couponId: String,
            defaultKeywords: String? = null
        ): ShpCouponApplyItemFragment {
            return ShpCouponApplyItemFragment().apply {
                arguments = bundleOf(
                    "entry_type" to ENTRY_TYPE_DEEPLINK,
                    "coupon_id" to couponId,
                    "default_keywords" to defaultKeywords
                )
            }
        }

        /**
         * Find eligible items with using a given [couponId].
         *
         * @param[couponId] the coupon ID for it can be used/eligible by any item.
         * @param[swCode] the code used together with [couponId] to fetch the coupon.
         * @param[defaultKeyword] the default keyword to search if you want to show any search result.
         * @param[bdId] the BD ID for logging parameter.
         */
        fun newInstance(
            couponId: String,
            swCode: String? = null,
            defaultKeyword: String? = null,
            bdId: String? = null
        ): ShpCouponApplyItemFragment {
            // Deeplink entry. Passing swCode changes startFetchCouponBannerData to fetch only this
            // coupon by id and code.
            return ShpCouponApplyItemFragment().apply {
                arguments = bundleOf(
                    "entry_type" to ENTRY_TYPE_DEEPLINK,
                    "coupon_id" to couponId,
                    "default_keywords" to defaultKeyword,
                    "sw_code" to swCode,
                    "bd_id" to bdId
                )
            }
        }

        /**
         * Find eligible items with using the given [couponIndex] and [couponList].
         * @param [couponIndex] the index of default coupon.
         * @param [couponList] the full coupon data for coupon banner view.
         * @param [loadMode] whether more coupons are loaded after the given list.
         */
        fun newInstance(
            @IntRange(from = 0) couponIndex: Int,
            couponList: ArrayList<ShpAcquireCouponItem>,
            loadMode: Boolean,
        ): ShpCouponApplyItemFragment {
            return ShpCouponApplyItemFragment().apply {
                // "coupon_id" is the campaign id of the coupon at couponIndex, or null when the
                // index is outside the list. For example, index 2 of a 5-item list stores the
                // third coupon's campaignId.
                arguments = bundleOf(
                    "entry_type" to ENTRY_TYPE_COUPON_ACQUIRE_LIST,
                    "coupon_index" to couponIndex,
                    "coupon_list" to couponList,
                    "coupon_id" to couponList.getOrNull(couponIndex)
                        ?.campaignId,
                    "load_more" to loadMode
                )
            }
        }

        /**
         * Find eligible items with using the given [conditionData] and [campaignList].
         * This constructor is used from DD.
         *
         * @param [conditionData] SRP search condition
         * @param [campaignList] all campaigns in SRP
         */
        fun newInstance(
            conditionData: MNCSearchConditionData,
            campaignList: ArrayList<MNCCampaign?>,
        ): ShpCouponApplyItemFragment {
            // DD entry. The condition's campaign is fetched first, and the other campaign ids come
            // from campaignList.
            return ShpCouponApplyItemFragment().apply {
                arguments = bundleOf(
                    "entry_type" to ENTRY_TYPE_COUPON_DD,
                    "condition_data" to conditionData,
                    "campaign_list" to campaignList
                )
            }
        }

        /**
         * Source-retention marker on entryType only; nothing checks the value at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class EntryType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(true)
        setIsSearchViewNeedExpand(true)

        // Points the base fragment's search condition at the shared object, so the condition
        // parsed below is visible through it.
        searchConditionData = couponApplyItemConditionData

        // Missing keys read as null, 0 or empty lists, so only the keys written by the chosen
        // factory take effect. A missing entry type falls back to the acquire-list entry.
        arguments?.let {
            entryType = requireArguments().getInt("entry_type",
                ENTRY_TYPE_COUPON_ACQUIRE_LIST)
            defaultCouponId =
                requireArguments().getString("coupon_id")
            defaultKeyword =
                requireArguments().getString("default_keywords")
            defaultCouponIndex =
                requireArguments().getInt("coupon_index")
            swCode =
                requireArguments().getString("sw_code")
            bdId =
                requireArguments().getString("bd_id")
            couponList =
                BundleCompat.getParcelableArrayList(
                    requireArguments(),
                    "coupon_list",
                    ShpAcquireCouponItem::class.java)
                    ?: listOf()
            campaignList =
                BundleCompat.getParcelableArrayList(
                    requireArguments(),
                    "campaign_list",
                    MNCCampaign::class.java)
                    ?: listOf()
            // Null for every entry except DD, so generateConditionData later builds a fresh
            // condition for those.
            couponApplyItemConditionData.searchConditionData =
                BundleCompat.getParcelable(
                    requireArguments(),
                    "condition_data",
                    MNCSearchConditionData::class.java
                )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentCouponApplyItemBinding.inflate(inflater, container, false)
        // On the first creation there is no search fragment yet, so this does nothing. After the
        // view is recreated it picks up the existing child's tracking params.
        onInitSearchTrackingParams()
        return binding.root
    }

    /**
     * The getter ignores any stored value and rebuilds the title on every read. With keyword shoes
     * it yields the quoted keyword followed by the apply-item string; without a keyword it yields
     * only that string.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return if (!couponApplyItemConditionData.keyword.isNullOrEmpty()) {
            "\"" + couponApplyItemConditionData.keyword + "\" " + string(R.string.shp_coupon_apply_item)
        } else string(R.string.shp_coupon_apply_item)
    }

    /**
     * Registers a single delegate for the coupon cell layout, which reports acquire taps to the
     * listener.
     */
    private fun createAdapter(listener: OnCouponItemClickListener): ShpDelegationAdapter {
        val adapter = ShpDelegationAdapter()
        adapter.addAdapterDelegate(
            R.layout.shp_listitem_coupon_view,
            ShpCouponViewBannerAdapterDelegate(listener)
        )
        return adapter
    }

    /**
     * Logs with the BD ID, the shared condition's category and keyword, and the coupon currently
     * in view.
     */
    private fun executeLogScreen() {
        viewModel.tracker.logScreen(
            bdId,
            category = couponApplyItemConditionData.searchConditionData?.category,
            keyword = couponApplyItemConditionData.searchConditionData?.keyword,
            currentCouponItem
        )
    }

    /**
     * Reuses the shared condition when one exists (the DD entry). Otherwise it builds one whose
     * campaign has the given id and title, using empty strings for nulls, and stores it back in
     * the shared data.
     */
    private fun generateConditionData(
        campaignId: String?,
        campaignTitle: String?,
        keyword: String?
    ): MNCSearchConditionData {
        var condition = couponApplyItemConditionData.searchConditionData
        if (condition == null) {
            condition = MNCSearchConditionData()
            condition.campaign =
                MNCCampaign.Builder()
                    .setId(campaignId ?: "")
                    .setTitle(campaignTitle ?: "")
                    .build()
            couponApplyItemConditionData.searchConditionData = condition
        }

        // The filter set is reset to defaults before the price floor is applied, so earlier filter
        // choices are dropped. A current coupon with threshold 500 sets minPrice to 500; no coupon
        // gives 0.
        condition.apply {
            applyDefaultFilterSet()
            this.keyword = keyword

            val priceRangeFilterOptionDO = filterSet.priceRange

            if (null != priceRangeFilterOptionDO) {
                priceRangeFilterOptionDO.minPrice = currentCouponItem?.getMinTotalThreshold() ?: 0
                this.filterSet.updateFilter(priceRangeFilterOptionDO)
            }

            // Settings for the embedded list: filter bar on, display switcher and its own
            // impression logging off, and a 16 top padding on the empty view.
            uiSpec.showFilterBar = true
            uiSpec.showDisplaySwitcher = false
            uiSpec.shouldLogI13n = false
            uiSpec.emptyViewTopPadding = 16
        }

        return condition
    }

    /**
     * Returns null when the adapter item at that position is not a coupon.
     */
    private fun getCouponItemByPosition(position: Int): ShpAcquireCouponItem? {
        return couponBannerAdapter.getItem(position) as? ShpAcquireCouponItem
    }

    /**
     * The adapter is created only once, but layout manager, decoration, scroll listener and snap
     * helper are attached to each new RecyclerView. onDestroyView removes the scroll listeners
     * again.
     */
    private fun initCouponBanner() {
        if (!this::couponBannerAdapter.isInitialized) {
            couponBannerAdapter = createAdapter(this)
        }

        binding.couponBanner.adapter = couponBannerAdapter
        binding.couponBanner.setHasFixedSize(true)
        binding.couponBanner.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.couponBanner.addItemDecoration(CellItemDecoration())

        binding.couponBanner.addOnScrollListener(object : OnItemVisibleChangeListener() {
            override fun onFirstVisibleItemChange(recyclerView: RecyclerView, position: Int) {
                // Skips NO_POSITION and repeats of the current position, so settling again on the
                // same coupon does not rebuild the search.
                if (position != RecyclerView.NO_POSITION && position != currentCouponItemPosition) {
                    if (couponBannerAdapter.getItem(position) is ShpAcquireCouponItem) {
                        currentCouponItem = couponBannerAdapter.getItem(position) as ShpAcquireCouponItem
                        // currentCouponItem is assigned before updateApplyItem runs, so the price
                        // floor there comes from the newly shown coupon.
                        setCouponAvailableHintState(currentCouponItem!!)
                        updateApplyItem(currentCouponItem!!.campaignId, currentCouponItem!!.title, defaultKeyword)

                        // Clearing the keyword after the first selection limits the default
                        // keyword to the first coupon's search.
                        defaultKeyword = null
                        currentCouponItemPosition = position
                    }
                }
            }
        })
        // Snaps one coupon per page, which makes the first visible item the coupon being shown.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.couponBanner)
    }

    /**
     * Acts only inside a valid ECShoppingActivity. It pops this fragment and then pushes the
     * single-item page in its place.
     */
    private fun redirectToSingleApplyItem(campaignId: String) {
        val shpActivity = activity as? ECShoppingActivity ?: return
        if (shpActivity.isValid()) {
            val singleItemFragment = ShpCouponApplySingleItemFragment.newInstance(campaignId)
            findNavigationController()
                ?.popFragment()
            findNavigationController()
                ?.pushChildFragment(singleItemFragment, 0, 0)
        }
    }

    /**
     * Always hides the loading view. The banner and the item list are shown when the adapter holds
     * anything; otherwise the no-result view is shown. Fetch paths call this after success and
     * after failure.
     */
    private fun resetLoadingAndEmptyView() {
        binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
        if (couponBannerAdapter.itemCount > 0) {
            binding.couponBanner.visibility = View.VISIBLE
            binding.applyItemContainer.visibility = View.VISIBLE
            showNoResultView(false)
        } else {
            binding.couponBanner.visibility = View.GONE
            binding.applyItemContainer.visibility = View.GONE
            showNoResultView(true,
                R.string.shp_coupon_apply_item_no_result, R.drawable.shp_ic_noitem)
        }
    }

    /**
     * When isAcquirable is true the coupon is restored to acquirable; otherwise it is marked
     * acquired with the animated status. Either way its available message is recomputed with the
     * current context.
     */
    private fun setAcquireCouponItemState(
        couponItem: ShpAcquireCouponItem,
        position: Int,
        isAcquirable: Boolean
    ) {
        if (isAcquirable) {
            couponItem.setAcquirable()
            updateCouponViewByPosition(position, ShpCouponView.Status.ACQUIRABLE)
        } else {
            couponItem.setAcquired()
            updateCouponViewByPosition(position, ShpCouponView.Status.ACQUIRED_WITH_ANIMATION)
        }
        val context = requireContext()
        couponItem.setAvailableMessage(context)
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so the hint is hidden for both.
     */
    private fun setCouponAvailableHintState(coupon: ShpAcquireCouponItem) {
        binding.couponAvailableHint.text = coupon.couponAvailableMsg
        binding.couponAvailableHint.visibility =
            if (TextUtils.isEmpty(coupon.couponAvailableMsg)) View.GONE else View.VISIBLE
    }

    /**
     * The exceed-limit failure gets its own message; every other failure shares the generic one.
     */
    private fun showCouponAcquireFailToast(isExceedLimitFailed: Boolean) {
        if (isExceedLimitFailed) {
            ShpViewUtils.showFujiToast(R.string.shp_coupon_acquire_fail_exceed_limit,
                Toast.LENGTH_LONG)
        } else {
            ShpViewUtils.showFujiToast(R.string.shp_coupon_acquire_fail, Toast.LENGTH_LONG)
        }
    }

    /**
     * Starts only for an acquirable, in-stock coupon. The coupon is marked acquired before the
     * request and set back to acquirable on any failure.
     */
    private fun startAcquireCoupon(coupon: ShpAcquireCouponItem?, position: Int) {
        if (coupon != null && coupon.isAcquirable() && !coupon.isOutOfStock) {
            val campaignId = coupon.campaignId

            // Runs in the view lifecycle scope, so the request is cancelled if the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                runCatching {
                    updateCouponViewByPosition(position,
                        ShpCouponView.Status.ACQUIRING)
                    coupon.setAcquired()
                    // A missing reply fails like an error, so onFailure restores the item.
                    checkNotNull(acquireCouponViewModel.acquireCoupon(campaignId,
                        coupon.viewCode))
                }.onSuccess { result ->
                    if (result.campaignId != null && (result.error == null ||
                                result.isAlreadyAcquired)) {
                        // Success needs a campaign id in the reply and either no error or an
                        // already-acquired result, so an already-acquired coupon is shown as
                        // acquired.
                        setAcquireCouponItemState(coupon, position, false)
                        setCouponAvailableHintState(coupon)
                        ShpViewUtils.showFujiToast(R.string.shp_coupon_state_acquired, 2)
                    } else {
                        setAcquireCouponItemState(coupon, position, true)
                        // A reply without a campaign id, or with an error that is not
                        // already-acquired, restores the coupon and picks the toast by the
                        // exceed-limit flag.
                        showCouponAcquireFailToast(result.isExceedLimit)
                    }
                }.onFailure {
                    // Any thrown error restores the coupon and shows the generic failure toast.
                    setAcquireCouponItemState(coupon, position, true)
                    showCouponAcquireFailToast(false)
                }
            }
        }
    }

    /**
     * Stops any running fetch, then makes the adapter's load-more request call the view model's
     * loadMore. It sets the offset and loads the first page; results arrive through
     * acquireCouponsLiveData. For a passed list of 10 coupons, paging starts at offset 10.
     */
    private fun startFetchAllCoupons(offset: Int, ignoreCampaignId: String?) {
        acquireCouponViewModel.stopFetchCoupons()
        couponBannerAdapter.setAdapterLoadMoreListener(object :
            ShpDelegationAdapter.OnAdapterLoadMoreListener {
            override fun onAdapterLoadMore() {
                acquireCouponViewModel.loadMore()
            }
        })

        couponBannerAdapter.enableLoadMore()
        acquireCouponViewModel.setOffset(offset)

        // A null or empty id leaves the view model's ignored campaign unchanged.
        if (!ignoreCampaignId.isNullOrEmpty()) {
            acquireCouponViewModel.setIgnoreCampaign(ignoreCampaignId)
        }

        acquireCouponViewModel.loadMore()
    }

    private fun startFetchCouponBannerData() {
        acquireCouponViewModel.stopFetchCoupons()
        couponBannerAdapter.clearData()
        // The adapter is cleared right away, while the entry-type branch is handed to launchAt
        // with the RESUMED state.
        viewLifecycleOwner.lifecycle.launchAt(Lifecycle.State.RESUMED) {
            when (entryType) {
                ENTRY_TYPE_DEEPLINK -> {
                    val swCode = swCode
                    val campaignId = defaultCouponId

                    // With a code, only that coupon is loaded. Without one, the first coupon is
                    // awaited and inserted at the front before paging starts at offset 0 with it
                    // excluded. With no id nothing is fetched.
                    if (campaignId != null && swCode != null) {
                        startFetchFirstCoupon(campaignId, swCode)
                    } else if (campaignId != null) {
                        startFetchFirstCoupon(campaignId)
                        startFetchAllCoupons(0, campaignId)
                    }
                }
                ENTRY_TYPE_COUPON_DD -> {
                    // The campaign from the parsed condition is fetched first and inserted at the
                    // front.
                    val firstCampaignID = couponApplyItemConditionData.searchConditionData?.campaign?.id
                    if (firstCampaignID != null) {
                        startFetchFirstCoupon(firstCampaignID)
                    }

                    // Collects every non-empty campaign id except the first one, so the first
                    // campaign is not duplicated.
                    val campaignArray = arrayListOf<String>()
                    campaignList.forEach {
                        if (!TextUtils.isEmpty(it.id) && it.id != firstCampaignID) {
                            campaignArray.add(it.id)
                        }
                    }

                    startFetchCoupons(campaignArray)
                }
                ENTRY_TYPE_COUPON_ACQUIRE_LIST -> {
                    // Shows the passed list and scrolls to the default index. Further pages are
                    // fetched only when the factory passed true for loading more.
                    couponBannerAdapter.setData(couponList)
                    binding.couponBanner.scrollToPosition(defaultCouponIndex)
                    resetLoadingAndEmptyView()

                    if (arguments?.getBoolean("load_more")
                            ?: false) {
                        startFetchAllCoupons(couponList.size, defaultCouponId)
                    }
                }
            }
        }
    }

    /**
     * Launches its own coroutine, so the caller does not wait for the batch. The result is
     * appended after anything already present, and the loading and empty views are reset on both
     * outcomes.
     */
    private suspend fun startFetchCoupons(campaignArray: ArrayList<String>) {
        acquireCouponViewModel.stopFetchCoupons()
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                acquireCouponViewModel.getCouponsByIds(*campaignArray.toTypedArray())
            }.onSuccess { couponList ->
                couponBannerAdapter.addData(couponList)
                resetLoadingAndEmptyView()
            }.onFailure {
                resetLoadingAndEmptyView()
            }
        }
    }

    /**
     * A thrown fetch error returns without touching the views. A non-empty result is inserted at
     * index 0 and the banner scrolls to it.
     */
    private suspend fun startFetchFirstCoupon(campaignId: String) {
        runCatching {
            acquireCouponViewModel.getCouponsByIds(campaignId)
        }.getOrElse {
            return
        }.also { couponList ->
            if (couponList.isNotEmpty()) {
                couponBannerAdapter.addData(0, couponList)
                binding.couponBanner.scrollToPosition(0)
                resetLoadingAndEmptyView()
            } else {
                // Fall back to an already acquired coupon, otherwise show the single item page
                runCatching {
                    // If this lookup throws or yields null, the screen is replaced by the
                    // single-item page for the same campaign.
                    acquireCouponViewModel.getAcquiredCoupon(requireContext(), campaignId)
                }.getOrNull()?.also { coupon ->
                        couponBannerAdapter.addData(0, listOf(coupon))
                        binding.couponBanner.scrollToPosition(0)
                        resetLoadingAndEmptyView()
                    } ?: redirectToSingleApplyItem(campaignId)
            }
        }
    }

    /**
     * Fetches one coupon by id and code and inserts it at the front. A thrown error returns
     * without touching the views.
     */
    private suspend fun startFetchFirstCoupon(campaignId: String, swCode: String) {
        runCatching {
            acquireCouponViewModel.getCoupon(campaignId, swCode)
        }.getOrElse {
            return
        }.also { coupon ->
            couponBannerAdapter.addData(0, listOf(coupon))
            binding.couponBanner.scrollToPosition(0)
            resetLoadingAndEmptyView()
        }
    }

    /**
     * Null or empty ids are ignored. The first call builds and attaches the search fragment. Later
     * calls reuse it with the keyword cleared and only the campaign id replaced.
     */
    private fun updateApplyItem(campaignId: String?, campaignTitle: String?, keyword: String?) {
        if (campaignId.isNullOrEmpty()) {
            return
        }

        if (!this::searchFragment.isInitialized) {
            val condition = generateConditionData(campaignId, campaignTitle, keyword)

            condition.uiSpec.customCategoryStyle = null
            // The mask is shown while restricted content is locked; restrictedActivityController
            // clears it after an unlock.
            condition.uiSpec.showRestrictedMask = !ShpRestrictedActivityController.isUnlockedRestrictedContent()

            searchFragment = MNCSearchFragment.newInstance(condition)
            searchFragment.setSearchPerformListener(object :
                ShpSearchFragmentPerformListener(this, restrictedActivityController) {
                override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
                    // Condition changes are copied into the shared data only while this fragment
                    // is at least started.
                    if (this@ShpCouponApplyItemFragment.isAtLeastStarted()) {
                        couponApplyItemConditionData.searchConditionData = condition
                        searchConditionData = condition
                        this@ShpCouponApplyItemFragment.searchTrackingParams = searchTrackingParams
                    }
                }
            })

            // Wraps the default tracker so that screen, empty-view and error-view events are
            // logged through this fragment's tracker.
            val mncTracker = MNCSrpDefaultTracker(searchFragment)
            val trackerCallback = object : ShpMonocleTrackerCallback {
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

            searchFragment.setTracker(ShpMonocleCouponApplyItemTracker(mncTracker, trackerCallback))
            searchFragment.addSimilarProductsTracker(ShpMonocleSimilarPanelTracker())
            searchFragment.addProductCompareTracker(ShpMonocleProductCompareTracker())

            // The child is added into apply_item_container. commitAllowingStateLoss lets the add
            // proceed even after state has been saved.
            childFragmentManager.beginTransaction().apply {
                add(R.id.apply_item_container, searchFragment)
            }.commitAllowingStateLoss()

            // The search fragment now exists, so its tracking params can be copied.
            onInitSearchTrackingParams()

        } else {
            // Only the id is set on the new campaign. Clearing the keyword keeps a typed search
            // from carrying over to the next coupon, and the default filters and price floor are
            // applied again.
            val campaign = MNCCampaign.Builder()
                .setId(campaignId)
                .build()

            searchFragment.searchCondition.apply {
                this.keyword = null
                this.campaign = campaign
                applyDefaultFilterSet()

                val priceRangeFilterOptionDO = filterSet.priceRange

                if (null != priceRangeFilterOptionDO) {
                    priceRangeFilterOptionDO.minPrice = currentCouponItem?.getMinTotalThreshold() ?: 0
                    filterSet.updateFilter(priceRangeFilterOptionDO)
                }
            }
            searchFragment.refreshForConditionChanged()
        }
    }

    /**
     * Only a view holder currently bound at that position is updated. If the cell is not attached,
     * no view changes here.
     */
    private fun updateCouponViewByPosition(position: Int, status: ShpCouponView.Status) {
        val viewHolder = binding.couponBanner.findViewHolderForAdapterPosition(position)
        if (viewHolder is ShpCouponViewBannerAdapterDelegate.CouponBannerViewHolder) {
            viewHolder.updateStatus(status)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initCouponBanner()

        // A kept adapter that already holds coupons is reused as is; fetching happens only for an
        // empty banner.
        if (couponBannerAdapter.itemCount > 0) {
            resetLoadingAndEmptyView()
        } else {
            startFetchCouponBannerData()
        }

        // A banner that already holds coupons has consumed the last shown page, so its redelivery
        // is skipped once.
        var skipReplayedPage = couponBannerAdapter.itemCount > 0
        // A non-empty page is appended. An empty page or an error ends load-more. Every outcome
        // resets the loading and empty views.
        acquireCouponViewModel.acquireCouponsLiveData.observe(viewLifecycleOwner) {
            if (skipReplayedPage) {
                skipReplayedPage = false
                if (it == shownCouponsResult) return@observe
            }
            shownCouponsResult = it
            it.fold(
                {
                    if (!it.isNullOrEmpty()) {
                        couponBannerAdapter.addData(it)
                    } else {
                        couponBannerAdapter.finishLoadMore()
                    }
                    resetLoadingAndEmptyView()
                },
                {
                    couponBannerAdapter.finishLoadMore()
                    resetLoadingAndEmptyView()
                }
            )
        }

        // The share menu is tied to the view lifecycle and is present only while resumed.
        requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Acquiring is allowed only after the coupon's acquire start and before its end. A logged-out
     * user gets a login prompt, and the tapped coupon is not acquired automatically afterwards.
     * Outside the window, a toast shows the coupon's message, or the no-internet string when no
     * coupon is at that position.
     */
    override fun onAcquireActionClick(position: Int) {
        val couponItem = getCouponItemByPosition(position)
        if (couponItem?.isAcquireStart == true && !couponItem.isAcquireEnd) {
            if (!ShpAccountManager.getInstance().isLogin) {
                activity?.run {
                    ShpAccountManager.getInstance().askUserLogin(this, object : ECSuperAccountStatusListener {
                        override fun onLoggedIn() {
                            // After login, the banner is emptied and hidden and the loading view
                            // is shown, so the refetch can rebuild the per-user coupon states.
                            couponBannerAdapter.setData(emptyList())
                            binding.couponBanner.visibility = View.GONE
                            binding.applyItemContainer.visibility = View.GONE
                            binding.ecLoadingViewLayout.loadingView.visibility = View.VISIBLE
                            viewLifecycleOwner.lifecycle.launchAt(Lifecycle.State.RESUMED) {
                                startFetchCouponBannerData()
                            }
                        }
                    })
                }
            } else {
                startAcquireCoupon(couponItem, position)
            }
        } else {
            ShpViewUtils.showFujiToast(couponItem?.couponAvailableMsg
                ?: string(R.string.shp_error_hint_no_internet), Toast.LENGTH_LONG)
        }
    }


    /**
     * Back presses go to the search fragment; with no search fragment the press is not consumed.
     */
    override fun onBackPressed(): Boolean {
        if (!this::searchFragment.isInitialized) {
            return false
        }

        return searchFragment.onBackPressed()
    }

    /**
     * Becoming visible again refreshes the tracking params, and menu visibility follows the hidden
     * state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onInitSearchTrackingParams()
        setMenuVisibility(!hidden)
    }

    /**
     * Forwards the visibility to the child search fragment, so its menu items hide and show
     * together with this one.
     */
    override fun setMenuVisibility(visible: Boolean) {
        if (this::searchFragment.isInitialized) {
            searchFragment.setMenuVisibility(visible)
        }
        super.setMenuVisibility(visible)
    }

    /**
     * Copies the child search fragment's tracking params into the base fragment; does nothing
     * before the child exists.
     */
    override fun onInitSearchTrackingParams() {
        if (this::searchFragment.isInitialized) {
            searchTrackingParams = searchFragment.trackingParams
        }
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so listeners are removed and the adapter is detached
        // before the binding is dropped.
        binding.couponBanner.clearOnScrollListeners()
        binding.couponBanner.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token makes the handler drop every pending callback and message.
        handler.removeCallbacksAndMessages(null)
    }

    private val menuProvider = object : MenuProvider {
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // With no current coupon nothing is shared, but the click is still consumed. The
            // message is formatted from the coupon's share message and an apply URL built from its
            // campaign id.
            if (menuItem.itemId == R.id.mi_share) {
                if (currentCouponItem != null) {
                    val applyUrl = ShpCouponApplyUrlBuilder().build(currentCouponItem?.campaignId ?: "")
                    val shareMessage = String.format(getString(R.string.shp_coupon_share_message),
                        currentCouponItem?.shareMessage, applyUrl)
                    ShpShareManager.shareToGeneric(requireContext(), shareMessage)
                }
                return true
            }
            return false
        }

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.shp_menu_share, menu)
        }
    }

    /**
     * Does nothing before the search fragment exists. It sets the keyword, resets the filters, and
     * reapplies the current coupon's price floor. Then it re-points the base condition at the
     * shared data and refreshes the list.
     */
    fun updateApplyItemByKeyword(keyword: String?) {
        if (!this::searchFragment.isInitialized) return

        searchFragment.searchCondition.apply {
            this.keyword = keyword
            this.applyDefaultFilterSet()

            val priceRangeFilterOptionDO = filterSet.priceRange

            if (null != priceRangeFilterOptionDO) {
                priceRangeFilterOptionDO.minPrice = currentCouponItem?.getMinTotalThreshold() ?: 0
                filterSet.updateFilter(priceRangeFilterOptionDO)
            }
        }

        searchConditionData = couponApplyItemConditionData
        searchFragment.refreshForConditionChanged()
    }

    /**
     * Gives every banner cell the same horizontal inset on both sides and the same vertical inset
     * top and bottom, read from two key-line dimensions.
     */
    private class CellItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val horizontalSpace = pixelOffset(R.dimen.shp_material_design_key_line_4dp)
            val verticalSpace = pixelOffset(R.dimen.shp_material_design_key_line_12dp)
            outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace)
        }
    }
}
