/*
 * Shows a store's promotions in a RecyclerView fed by the view model's paging data, and turns taps
 * on coupons, campaigns, point activities, cross promotions and general promotions into deep
 * links, web page pushes or coupon claims. newInstance packs the arguments that the view model
 * factory later reads through requireArguments. onViewCreated builds the layout manager,
 * decorations and adapter, wires the click listeners, then observes the cached user coupon
 * LiveData, forwarding each emission to the view model and into couponUpdates. onDestroyView
 * detaches listeners, adapter and binding, so view access is only valid between onCreateView and
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpStorePromotionGridViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreFragmentStorePromotionListBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivityList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotion
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpScrollToTopRunnable
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ShpStorePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ShpStorePromotionPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreCampaignItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreCrossPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreEcouponPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreGeneralPromotionHavingProductsItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePointActivityPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionItemType
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreBaseCouponViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreCampaignViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreCouponViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreCrossPromotionSingleViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStorePointActivityViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreTemplateBrandLookViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewmodel.ShpStorePromotionListViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpStorePromotionListArgs
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.putLargeArgs
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * 顯示店家優惠 list
 */
@StabilityInferred(parameters = 0)
class ShpStorePromotionListFragment : ShpFragment(),
    ShpStorePromotionPagingSource.OnStoreTemplateClickListener,
    ShpStorePromotionPagingSource.OnStoreBrandLookClickListener {

    /**
     * 平滑捲動到指定位置
     */
    fun smoothScrollToPosition(position: Int) {

        // The recyclerView getter dereferences binding with !!, so without this guard a call
        // before onCreateView or after onDestroyView would throw; here it is simply a no-op.
        if (isValid() && _binding != null) {
            recyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * The listener is only used by onClickCouponListener for price-constrained coupons; passing
     * null turns that tap into a no-op apart from tracking.
     */
    fun setSwitchEvenListener(switchEvenListener: SwitchEvenListener?) {
        this.switchEvenListener = switchEvenListener
    }

    /**
     * Last coupon list given to setUserCouponToListAdapter; while it is null, onViewCreated starts
     * a non-forced fetch.
     */
    private var userCoupons: ShpStoreCouponList? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: ShpEsstoreFragmentStorePromotionListBinding? = null

    /**
     * Survives view recreation: onDestroyView only clears its listeners and detaches it, and
     * onViewCreated reuses it when present.
     */
    private var listAdapter: ShpStorePromotionAdapter? = null

    /**
     * Read by onScrollToTop; null after onDestroyView, in which case the visible position falls
     * back to -1.
     */
    private var layoutManager: LinearLayoutManager? = null

    private var switchEvenListener: SwitchEvenListener? = null

    private val binding
        get() = _binding!!

    private val recyclerView: ShpRecyclerView
        get() = binding.storePromotionList

    /**
     * Nothing in this class sets it to true; onStart reads it and resets it to false after
     * launching a forced fetch.
     */
    internal var needRefreshUserCoupons = false

    /**
     * The factory receives the arguments Bundle that newInstance fills with putLargeArgs;
     * requireArguments throws if the fragment was created without arguments.
     */
    private val viewModel: ShpStorePromotionListViewModel by viewModels { ShpStorePromotionListViewModel.Factory(requireArguments()) }

    /**
     * Storing the list locally is what makes onViewCreated skip its initial fetch; null is stored
     * and forwarded as is.
     */
    internal fun setUserCouponToListAdapter(coupons: ShpStoreCouponList?) {
        userCoupons = coupons
        viewModel.setUserCoupons(userCoupons)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built once per fragment instance, before any view exists.
        searchConditionData = viewModel.createSearchConditionData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpEsstoreFragmentStorePromotionListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Drops a ShpScrollToTopRunnable still pending from onScrollToTop so it cannot run after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so its click callbacks are detached here and reattached
        // in the next onViewCreated.
        listAdapter?.apply {
            setOnStoreTemplateClickListener(null)
            setOnStoreBrandLookClickListener(null)
        }
        // These steps use the recyclerView getter, which needs binding, so they must run before
        // _binding is cleared.
        recyclerView.adapter = null
        layoutManager = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {

        viewModel.tracker.logScreen()
    }

    override fun onScrollToTop() {

        // 讓外層 nested scroll 一併往上捲
        ViewCompat.startNestedScroll(recyclerView, ViewCompat.SCROLL_AXIS_VERTICAL);
        // A dy of -Int.MAX_VALUE asks the nested scrolling parent to consume as much upward scroll
        // as it can before the list itself moves.
        ViewCompat.dispatchNestedPreScroll(recyclerView, 0, -Int.MAX_VALUE, null, null);
        ViewCompat.stopNestedScroll(recyclerView);

        listAdapter?.apply {
            if (itemCount > 0) {
                // -1 when no item is fully visible or layoutManager is null, which sends control
                // to the else branch.
                val seeNowPosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1

                // With SCROLL_ITEMS at 10 and the first fully visible item at 35, the list
                // smooth-scrolls to 25 and ShpScrollToTopRunnable runs 500 ms later; at position 8
                // it smooth-scrolls straight to 0.
                if (seeNowPosition > SCROLL_ITEMS) {
                    recyclerView.smoothScrollToPosition(seeNowPosition - SCROLL_ITEMS)
                    handler.postDelayed(ShpScrollToTopRunnable(this@ShpStorePromotionListFragment, recyclerView), 500L)
                } else {
                    recyclerView.smoothScrollToPosition(0)
                }
            }
        }
    }

    private fun fetchUserCoupon(forceUpdate: Boolean) {
        // Runs in the fragment's lifecycleScope, not the view's; the result is not used here,
        // since onViewCreated reads coupons from ShpDataCacheManager's storeUserCouponLiveData
        // instead.
        lifecycleScope.launch {
            ShpStoreClient.getUserCoupons(forceUpdate)
        }
    }

    override fun onStart() {
        super.onStart()

        if (needRefreshUserCoupons) {
            fetchUserCoupon(true)
            needRefreshUserCoupons = false
        }
    }

    override fun onStoreBrandLookClick(linkUri: String?, horizontalPos: Int) {
        // Taps for which FastClickUtils.isFastClick reports true are dropped before any navigation
        // or tracking.
        if (FastClickUtils.isFastClick()) {
            return
        }

        // Outside ECShoppingActivity neither the deep link nor the tracking call happens.
        if (activity !is ECShoppingActivity) {
            return
        }

        // A null or empty link skips navigation, but the click is still logged.
        if (linkUri.isNullOrEmpty().not()) {
            runDeepLink(linkUri!!)
        }

        viewModel.tracker.logBrandLookClick()
    }

    /**
     * Unlike the brand look click there is no fast-click check here; an empty link is still
     * logged.
     */
    override fun onStoreTemplateClick(linkUri: String) {

        if (activity !is ECShoppingActivity) {
            return
        }

        if (linkUri.isNotEmpty()) {
            runDeepLink(linkUri)
        }

        viewModel.tracker.logStoreTemplateClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // RecyclerView settings
        layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        // Decorations are added to the freshly inflated RecyclerView each time onViewCreated runs.
        recyclerView.addItemDecoration(CouponItemDecoration())
        recyclerView.addItemDecoration(BrandLookItemDecoration())

        // 初始化 adapter
        val adapter = listAdapter ?: ShpStorePromotionAdapter(viewModel.receivedCouponIdSet) {
            ECSuperViewUtils.getCurrentWindowBounds(requireActivity())
        }.also { listAdapter = it }

        adapter.apply {
            setOnStoreTemplateClickListener(this@ShpStorePromotionListFragment)
            setOnStoreBrandLookClickListener(this@ShpStorePromotionListFragment)
        }

        // Each view holder class is routed to one of the listener fields below; those are property
        // initializers, so they already exist when this runs.
        adapter.eventHub {
            setOnClickListener(ShpStorePromotionGridViewHolder::class.java, onClickPromotionListener)
            setOnClickListener(ShpStoreCampaignViewHolder::class.java, onClickCampaignListener)
            setOnClickListener(ShpStoreCouponViewHolder::class.java, onClickCouponListener)
            setOnClickListener(ShpStorePointActivityViewHolder::class.java, clickPointEventListener)
            setOnClickListener(ShpStoreCrossPromotionSingleViewHolder::class.java, onClickCrossPromotionListener)
        }

        recyclerView.adapter = adapter

        // 尚未取得使用者優惠券時先抓取
        if (userCoupons == null) {
            // Non-forced, so a previously loaded result may be reused; onStart forces a refresh
            // when needRefreshUserCoupons is set.
            fetchUserCoupon(false)
        }

        val storeUserCoupons = ShpDataCacheManager.getInstance().storeUserCouponLiveData
        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed; each
        // emission launches a new couponUpdates coroutine.
        storeUserCoupons.observe(viewLifecycleOwner) { list ->
            setUserCouponToListAdapter(list)

            // A null emission becomes an empty ShpStoreCouponList for couponUpdates, while
            // setUserCouponToListAdapter above still receives the null.
            val userCoupon = flowOf(list ?: ShpStoreCouponList())
            // Cold flow: emitUserUsedCoupons runs only when couponUpdates collects it.
            val couponExpiredResultFlow = flow {
                emitUserUsedCoupons()
            }

            viewLifecycleOwner.lifecycleScope.launch {
                couponUpdates(
                    userCouponFlow = userCoupon,
                    couponExpiredResultFlow = couponExpiredResultFlow,
                    fragment = this@ShpStorePromotionListFragment
                )
            }
        }

        // 觀察優惠列表 paging 資料
        viewModel.pagingData.observe(viewLifecycleOwner, ShpStorePromotionDataSubmitter(adapter, this@ShpStorePromotionListFragment))
    }

    // region OnViewHolderClickListener
    private val onClickCrossPromotionListener = OnViewHolderClickListener {
        // Returns early when the holder has no data at all.
        it.holder.getConfiguration().data ?: return@OnViewHolderClickListener
        // Accepts either a ShpStoreCrossPromotionItem, using its first promotion, or a bare
        // ShpStorePromotion; any other type, or an empty promotion list, ends the click.
        val promotion = when (it.holder.getConfiguration()?.data) {

            is ShpStoreCrossPromotionItem -> {
                val temp = it.holder.getConfiguration()?.data as ShpStoreCrossPromotionItem
                temp.promotions.promotion?.firstOrNull()
            }

            is ShpStorePromotion -> {
                it.holder.getConfiguration()?.data as ShpStorePromotion
            }

            else -> {
                return@OnViewHolderClickListener
            }

        } ?: return@OnViewHolderClickListener

        // Missing ids become empty strings; the built URL is also written back to promotion.link,
        // so later reads of that object see the cross-promotion URL.
        val link = ShpEndpointManager.getStoreCrossPromotionUrl(promotion.rootPromotionId ?: "", promotion.storeId ?: "")
        promotion.link = link
        runDeepLink(link)
    }

    private val clickPointEventListener = OnViewHolderClickListener {
        // Safe cast: data of another type, or a missing pointActivity, ends the click.
        val item = it.holder.getConfiguration()?.data as? ShpStorePointActivityPromotionItem
        val pointActivityData = item?.pointActivity ?: return@OnViewHolderClickListener
        val hostActivity = activity ?: return@OnViewHolderClickListener

        if (hostActivity is ECShoppingActivity) {
            val storeId = pointActivityData.getStoreId().orEmpty()
            val activityId = pointActivityData.getActivityId().orEmpty()
            val webUrl = ShpEndpointManager.getStorePointActivityUrl(storeId, activityId)
            val fragment = ShpWebPageFragment.newInstance(
                webUrl,
                getString(R.string.shp_store_activity_title),
                false
            )

            (findNavigationController())?.pushChildFragment(fragment)
        }
    }

    private val onClickCouponListener = OnViewHolderClickListener {
        // Both the holder type and the data type must match; the holder is needed for isReceived.
        val viewHolder = it.holder as? ShpStoreCouponViewHolder ?: return@OnViewHolderClickListener
        val item = it.holder.getConfiguration()?.data as? ShpStoreEcouponPromotionItem
        val ecoupon = item?.ecouponActivity
        val hostActivity = activity

        if (ecoupon != null && hostActivity is ECShoppingActivity) {

            // 未登入先要求登入
            if (ShpAccountManager.getInstance().isLogin.not()) {
                ShpAccountManager.getInstance().askUserLogin(hostActivity)
                return@OnViewHolderClickListener
            }

            // Price-constrained coupons are not claimed here; the tap is passed to
            // switchEvenListener instead.
            if (ecoupon.isPriceConstrainType) {
                switchEvenListener?.onSwitchTabEvent()
            } else {

                // 未點過才執行領券動作
                if (!viewHolder.isReceived) {
                    if (!ecoupon.link.isNullOrEmpty() && !ecoupon.getSecurityKey().isNullOrEmpty()) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            couponClickCoroutine(ecoupon)
                        }
                    }
                }
            }

            // Logged for every logged-in tap in ECShoppingActivity with a coupon, whether it
            // claimed, switched tabs or did nothing.
            viewModel.tracker.logCouponClick(ecoupon)
        }
    }

    private val onClickCampaignListener = OnViewHolderClickListener {
        val item = it.holder.getConfiguration()?.data as? ShpStoreCampaignItem
        val campaign = item?.campaign ?: return@OnViewHolderClickListener
        val hostActivity = activity ?: return@OnViewHolderClickListener

        if (hostActivity is ECShoppingActivity) {
            // Missing store or campaign ids become empty strings in the URL.
            val url = ShpEndpointManager.getStoreCouponCodeActivityUrl(campaign.storeId ?: "", campaign.campaignId ?: "")
            runDeepLink(url)
        }
    }

    private val onClickPromotionListener = OnViewHolderClickListener {
        val hostActivity = activity ?: return@OnViewHolderClickListener

        if (hostActivity is ECShoppingActivity) {
            var urlStr: String? = null
            // Only a ShpStoreGeneralPromotionHavingProductsItem yields a promotion; other data
            // ends the click.
            val promotion = it.holder.getConfiguration()?.data?.run {
                when (this) {
                    is ShpStoreGeneralPromotionHavingProductsItem -> {
                        this.promotion
                    }
                    else -> {
                        null
                    }
                }
            } ?: return@OnViewHolderClickListener

            // Checked in order: a promotion that is both cross promo and an amount activity opens
            // the cross-promotion URL; the single-promotion URL uses the view model's storeId
            // rather than the promotion's.
            if (promotion.isCrossPromo) {
                urlStr = ShpEndpointManager.getStoreCrossPromotionUrl(promotion.rootPromotionId ?: "", promotion.storeId ?: "")
            } else if (promotion.isAmountActivity || promotion.isPriceActivity) {
                urlStr = ShpEndpointManager.getStoreSinglePromotionUrl(viewModel.storeId, promotion.promotionId ?: "")
            } else {
                if (promotion.link.isNullOrEmpty().not()) {
                    urlStr = promotion.link
                }
            }

            // urlStr stays null when none of the branches produced a link, and then nothing
            // happens.
            if (urlStr.isNullOrEmpty().not()) {
                runDeepLink(urlStr!!)
            }
        }
    }
    //endregion OnViewHolderClickListener

    class CouponItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Resolved once per decoration instance.
         */
        private val verticalSpace = pixelSize(R.dimen.shp_material_design_key_line_12dp)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val holder = parent.findContainingViewHolder(view)

            // Every coupon holder, including the first in the list, gets this top gap.
            if (holder is ShpStoreBaseCouponViewHolder) {
                outRect.top = verticalSpace
            }
        }
    }

    /**
     * 用來切換 Tab 的 listener
     */
    interface SwitchEvenListener {
        fun onSwitchTabEvent()
    }

    class BrandLookItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * One dp, converted to pixels once per decoration instance.
         */
        private val verticalSpace = getDpInt(1)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val holder = parent.findContainingViewHolder(view)
            val position = parent.getChildAdapterPosition(view)
            // Looks at the view type of the item after this view, not of the view itself.
            val type = parent.adapter?.getItemViewType(position + 1)

            // A brand look holder followed by an item whose view type lies between the
            // StoreTemplateTypeA and StoreTemplateTypeH ordinals gets a 1 dp bottom gap; followed
            // by anything else it gets none. This relies on view types equal to enum ordinals and
            // on A..H being declared together.
            if (holder is ShpStoreTemplateBrandLookViewHolder && type != null && type in ShpStorePromotionItemType.StoreTemplateTypeA.ordinal..ShpStorePromotionItemType.StoreTemplateTypeH.ordinal) {
                outRect.bottom = verticalSpace
            }
        }
    }

    companion object {

        private const val TAG = "ShpStorePromotionListFragment"
        private const val SCROLL_ITEMS = 10 // items scrolled up before the delayed scroll to top

        fun newInstance(
            storeId: String,
            store: ShpStore?,
            pointActivities: ShpStorePointActivityList?,
            storeTemplate: ShpStoreTemplate?,
            topProductUrls: List<String>?
        ): ShpStorePromotionListFragment {

            // All values travel in one ShpStorePromotionListArgs, which putLargeArgs stores in the
            // Bundle that the view model factory reads.
            val item = ShpStorePromotionListArgs(
                storeId = storeId,
                store = store,
                pointActivities = pointActivities,
                storeTemplate = storeTemplate,
                topProductUrls = topProductUrls
            )

            val fragment = ShpStorePromotionListFragment().also {
                it.arguments = Bundle().putLargeArgs(item)
            }

            return fragment
        }
    }
}
