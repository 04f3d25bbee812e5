/*
 * Shows a paged, pull-to-refresh list of coupons the user can acquire inside a collapsing toolbar
 * with share and back actions, with an optional redeem-code field and a promotion hint as header
 * rows. onViewCreated attaches one adapter that outlives the view, then either reuses its rows or
 * calls startFetchCoupons, which clears the adapter, resets the view model offset and asks for the
 * first page. Each page arrives through acquireCouponsLiveData and is appended, and headers are
 * added only while the adapter is empty. Row taps either acquire the coupon in a view-lifecycle
 * coroutine that updates the row's view holder, or open a detail page. headerCounts must equal the
 * number of header rows so that adapter positions can be mapped to coupon indexes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCouponAcquireBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCouponViewListAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDualPromotionTagHintDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpRedeemCouponEditTextDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel.ShpAcquireCouponViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel.ShpCouponAcquireListViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpRedeemSuccessDialog
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.ShpComposedMyCouponMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.ShpMyCouponMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDualPromotionTagHint
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpRedeemCouponEditText
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.launchAt
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ShpCouponAcquireListFragment : ShpFragment(), OnCouponItemClickListener {

    /**
     * Owns the paging offset, the redeem input state, the acquire call and the toast message flow.
     * It is built with its own factory.
     */
    private val acquireCouponViewModel: ShpAcquireCouponViewModel by viewModels { ShpAcquireCouponViewModel.factory }
    /**
     * Used here only for its screen tracker in onLogScreen.
     */
    private val viewModel: ShpCouponAcquireListViewModel by viewModels()

    /**
     * Created in the first onViewCreated and kept when the view is destroyed, so its rows survive
     * view recreation. onDestroyView only detaches it from the RecyclerView.
     */
    private lateinit var adapter: ShpDelegationAdapter
    /**
     * Header rows at the top of the adapter: 0, 1 or 2. Subtracting it from an adapter position
     * gives the coupon index; with both headers, position 5 is coupon index 3.
     */
    private var headerCounts: Int = 0
    // The result last added to the kept adapter, so its replay to a new view can be told apart
    // from a page that arrived while the view was gone.
    private var shownCouponsResult: Result<List<ShpAcquireCouponItem>>? = null
    /**
     * Replaced with a fresh listener each time a view is created.
     */
    private lateinit var scrimVisibilityChangedListener: ScrimVisibilityChangedListener
    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window.
     */
    private var _binding: ShpFragmentCouponAcquireBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Registers three delegates: coupon rows with this fragment as their click listener, the
     * promotion hint header, and the redeem field. The redeem field reads its text and status from
     * the view model and forwards edits and button clicks back to it.
     */
    private fun createAdapter(): ShpDelegationAdapter = ShpDelegationAdapter().apply {
        val couponViewItemLayoutId = R.layout.shp_listitem_coupon_view
        addAdapterDelegate(
            couponViewItemLayoutId,
            ShpCouponViewListAdapterDelegate(this@ShpCouponAcquireListFragment, couponViewItemLayoutId)
        )
        addAdapterDelegate(
            R.id.shp_dual_promotion_tag_hint,
            ShpDualPromotionTagHintDelegate()
        )
        addAdapterDelegate(
            R.id.shp_coupon_redeem_edit_text,
            ShpRedeemCouponEditTextDelegate(
                inputText = acquireCouponViewModel.redeemCouponInputText,
                redeemStatus = acquireCouponViewModel.redeemCouponEditTextState,
                onInputTextChanged = {
                    acquireCouponViewModel.updateUserInput(it)
                },
                onRedeemButtonClicked = {
                    acquireCouponViewModel.onRedeemButtonClicked { newCoupon ->
                        context?.run {
                            // Inside context?.run, so if the fragment has no context when the
                            // redeem result returns, no dialog is shown.
                            val redeemSuccessTitle =
                                string(R.string.shp_coupon_redeem_coupon_title)
                            ShpRedeemSuccessDialog().show(
                                context = this,
                                couponTitle = redeemSuccessTitle,
                                coupon = newCoupon,
                                onOkayButtonClicked = {
                                    // Open the redeemed coupon, or the my-coupon page when none was returned
                                    val fragment = newCoupon?.let {
                                        ShpCouponApplySingleItemFragment.newInstance(newCoupon)
                                    } ?: if (ShpConfigManager.isEnableComposedMyCouponPage()) {
                                        // A config flag picks which of the two my-coupon pages
                                        // opens. Both are opened with the SHOPPING coupon type.
                                        ShpComposedMyCouponMainFragment.newInstance(ShpCouponType.SHOPPING)
                                    } else {
                                        ShpMyCouponMainFragment.newInstance(ShpCouponType.SHOPPING)
                                    }
                                    findNavigationController()?.pushChildFragment(fragment)
                                }
                            )
                        }
                    }
                }
            )
        )
    }

    /**
     * Yields null for header rows or any other non-coupon item, and callers skip those.
     */
    private fun getCouponItemByPosition(index: Int): ShpAcquireCouponItem? =
        adapter.getItem(index) as? ShpAcquireCouponItem

    /**
     * Runs after every page result and when a kept adapter is reused. Header rows count as items,
     * so the empty view appears only before the first non-empty page has added rows. Either way it
     * hides the loading view and stops the refresh indicator.
     */
    private fun resetLoadingAndEmptyView() {
        if (!ShpNetworkUtils.isNetworkAvailable()) {
            ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
        }
        if (adapter.itemCount <= 0) {
            showNoResultView(true, R.string.shp_coupon_no_acquirable_coupon, R.drawable.shp_ic_no_coupon)
            binding.recyclerView.visibility = View.INVISIBLE
        } else {
            showNoResultView(false)
            binding.recyclerView.visibility = View.VISIBLE
        }
        binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
        binding.refreshLayout.isRefreshing = false
    }

    /**
     * The title shows only while the content scrim is visible. The content and status bar scrims
     * both use the shpTagPrimary theme color.
     */
    private fun setupCollapsingToolbarLayout(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
        scrimVisibilityChangedListener = ScrimVisibilityChangedListener()
        scrimVisibilityChangedListener.setCollapsingToolbarTitle(
            getString(
                R.string.shp_coupon_acquire_page
            )
        )

        collapsingToolbarLayout.apply {
            // The scrim fades in and out over 200 ms.
            scrimAnimationDuration = 200
            setOnScrimVisibilityChangedListener(scrimVisibilityChangedListener)
            val colorRes =
                requireContext().getStyledAttrs().getColorRes(R.attr.shpTagPrimary)
            setContentScrimResource(colorRes)
            setStatusBarScrimResource(colorRes)
            setCollapsedTitleTextColor(Color.WHITE)
        }
    }

    /**
     * The share item sends a message formatted with the coupon acquire center endpoint. Other menu
     * items return false, so this listener leaves them unhandled.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.apply {
            inflateMenu(R.menu.shp_menu_share_white)
            setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == R.id.mi_share) {
                    ShpShareManager.shareToGeneric(
                        requireContext(),
                        String.format(
                            getString(R.string.shp_coupon_acquire_share_message),
                            ShpEndpointManager.couponAcquireCenter
                        )
                    )
                    true
                } else false
            }
            navigationIcon = ShpDrawableUtils.getTintDrawable(
                requireContext(),
                R.drawable.shp_ic_back_white,
                requireContext().getStyledAttrs().getColorRes(R.attr.shpIconFlagshipBorder)
            )
            // Goes through the back-press dispatcher, so any registered back callbacks run instead
            // of a direct pop.
            setNavigationOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * Uses the exceed-limit message when the reply says so, and the generic failure message
     * otherwise.
     */
    private fun showCouponAcquireFailToast(isExceedLimitFailed: Boolean) {
        if (isExceedLimitFailed) {
            ShpViewUtils.showFujiToast(R.string.shp_coupon_acquire_fail_exceed_limit, 1)
        } else {
            ShpViewUtils.showFujiToast(R.string.shp_coupon_acquire_fail, 1)
        }
    }

    /**
     * Does nothing for a null, non-acquirable or out-of-stock coupon. The item is marked acquired
     * and its row shown as ACQUIRING before the request, and every failure path sets the item back
     * to acquirable.
     */
    private fun startAcquireCoupon(coupon: ShpAcquireCouponItem?, position: Int) {
        if (coupon == null || !coupon.isAcquirable() || coupon.isOutOfStock) {
            return
        }
        val campaignId = coupon.campaignId
        // Runs in the view's lifecycle scope, so destroying the view cancels the request.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                updateCouponViewByPosition(position, ShpCouponView.Status.ACQUIRING)
                coupon.setAcquired()
                // A missing reply fails like an error and goes to the failure path.
                checkNotNull(acquireCouponViewModel.acquireCoupon(campaignId, coupon.viewCode))
            }.onSuccess { acquiredStatus ->
                if (acquiredStatus.campaignId == null || (acquiredStatus.error != null && !acquiredStatus.isAlreadyAcquired)) {
                    // Reached when the reply has no campaign id, or has an error that is not
                    // "already acquired". An already-acquired reply is treated as success.
                    coupon.setAcquirable()
                    updateCouponViewByPosition(position, ShpCouponView.Status.ACQUIRABLE)
                    showCouponAcquireFailToast(acquiredStatus.isExceedLimit)
                } else {
                    // Finds the first row whose campaign id matches the reply and marks that item
                    // acquired with its available message. The row at the tapped position animates
                    // to ACQUIRED. If no row matches, nothing more changes.
                    for (index in 0 until adapter.itemCount) {
                        val acquiredCoupon = getCouponItemByPosition(index) ?: continue
                        if (acquiredStatus.campaignId == acquiredCoupon.campaignId) {
                            acquiredCoupon.setAcquired()
                            updateCouponViewByPosition(position, ShpCouponView.Status.ACQUIRED_WITH_ANIMATION)
                            acquiredCoupon.setAvailableMessage(requireContext())
                            ShpViewUtils.showFujiToast(R.string.shp_coupon_state_acquired, 2)
                            break
                        }
                    }
                }
            }.onFailure {
                coupon.setAcquirable()
                // The item is reset first, then cancellation is rethrown so the coroutine ends as
                // cancelled without a failure toast.
                if (it is CancellationException) throw it
                updateCouponViewByPosition(position, ShpCouponView.Status.ACQUIRABLE)
                showCouponAcquireFailToast(false)
            }
        }
    }

    /**
     * Also called from pull-to-refresh and after login. It stops the running fetch, empties the
     * rows, and resets headerCounts to match the empty adapter. It then turns load-more back on,
     * with its listener asking for the next page. Setting offset 0 before loadMore makes the first
     * request start from the top.
     */
    fun startFetchCoupons() {
        acquireCouponViewModel.stopFetchCoupons()
        adapter.also {
            it.clearData()
            headerCounts = 0
            it.enableLoadMore()
            it.setAdapterLoadMoreListener(object : ShpDelegationAdapter.OnAdapterLoadMoreListener {
                override fun onAdapterLoadMore() {
                    acquireCouponViewModel.loadMore()
                }
            })
        }
        acquireCouponViewModel.setOffset(0)
        acquireCouponViewModel.loadMore()
    }

    /**
     * Only affects a row whose view holder is currently bound. For an off-screen or non-coupon
     * position the call does nothing.
     */
    private fun updateCouponViewByPosition(position: Int, status: ShpCouponView.Status) {
        ((binding.recyclerView.findViewHolderForAdapterPosition(position)) as? ShpCouponViewListAdapterDelegate.CouponViewHolder)?.let {
            it.updateStatus(status)
        }
    }

    /**
     * A logged-out tap asks the user to log in. After login the loading view is shown and the list
     * is reloaded once the view is RESUMED; the tapped coupon itself is not acquired.
     */
    override fun onAcquireActionClick(position: Int) {
        if (!ShpAccountManager.getInstance().isLogin) {
            // Nothing happens if the fragment is not attached to an activity.
            val activity = activity ?: return
            ShpAccountManager.getInstance().askUserLogin(
                activity,
                object : ECSuperAccountStatusListener {
                    override fun onLoggedIn() {
                        binding.ecLoadingViewLayout.loadingView.visibility = View.VISIBLE
                        viewLifecycleOwner.lifecycle.launchAt(Lifecycle.State.RESUMED) {
                            startFetchCoupons()
                        }
                    }
                }
            )
            return
        }
        // Header rows and missing items are ignored.
        val coupon = getCouponItemByPosition(position) ?: return
        if (coupon.isAcquirable()) {
            startAcquireCoupon(coupon = coupon, position = position)
        } else {
            onCouponItemClick(position)
        }
    }

    /**
     * Opens the detail page only for items with a non-empty campaign id, and only when hosted by
     * ECShoppingActivity. It passes every coupon item and the tapped index without headers; for
     * example, position 2 with two headers opens coupon 0.
     */
    override fun onCouponItemClick(position: Int) {
        getCouponItemByPosition(position)?.let { couponItem ->
            if (!couponItem.campaignId.isNullOrEmpty() && activity is ECShoppingActivity) {
                findNavigationController()?.let {
                    it.pushChildFragment(
                        ShpCouponApplyItemFragment.newInstance(
                            position - headerCounts,
                            ArrayList(adapter.data.filterIsInstance<ShpAcquireCouponItem>()),
                            loadMode = true
                        )
                    )
                }
            }
        }
    }

    /**
     * Turns off the host's action bar and search menu; this screen supplies its own toolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowActionBar(false)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Toolbar and collapsing layout setup must follow the inflate, since both read views from
        // the binding.
        _binding = ShpFragmentCouponAcquireBinding.inflate(inflater, container, false)

        setupToolbar(
            binding.toolbar
        )
        setupCollapsingToolbarLayout(
            binding.collapsingToolbar
        )
        // Push the no-result view below the collapsing header.
        binding.includeNoResultView.noResultView.apply {
            // The header height is added to the existing top padding, so the padding includes
            // whatever the layout already set.
            setPadding(
                paddingLeft,
                paddingTop + pixelSize(R.dimen.shp_coupon_acquire_header_height),
                paddingRight,
                paddingBottom
            )
        }

        return binding.root
    }

    /**
     * Clears the refresh listener and detaches the adapter before dropping the binding. This way
     * the kept adapter no longer points at the destroyed RecyclerView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        _binding = null
    }

    /**
     * triggerFrom is ignored; the tracker logs the same screen every time.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    /**
     * Every new view gets a new layout manager and decoration, while the adapter and its rows are
     * reused.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // True only on the first view of this fragment instance.
        if (!::adapter.isInitialized) {
            adapter = createAdapter()
        }

        binding.refreshLayout.setOnRefreshListener {
            startFetchCoupons()
        }
        binding.refreshLayout.setNoResultView(binding.includeNoResultView.noResultView)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(CellItemDecoration())

        if (adapter.itemCount > 0) {
            // The adapter still holds data from a previous view.
            resetLoadingAndEmptyView()
        } else {
            startFetchCoupons()
        }
        // A kept adapter already holds the last shown page, which the LiveData hands again to a
        // new observer.
        var skipReplayedPage = adapter.itemCount > 0
        // A failure ends load-more, resets the views and shows a busy toast. An empty or null list
        // ends load-more without adding rows. Otherwise headers are added if the adapter is empty,
        // the page is appended, and the views are reset.
        acquireCouponViewModel.acquireCouponsLiveData.observe(viewLifecycleOwner) { result ->
            if (skipReplayedPage) {
                skipReplayedPage = false
                // Only the first delivery after a reuse is checked. An equal result is skipped so
                // its rows are not added twice, while a different one is a new page and is
                // appended.
                if (result == shownCouponsResult) return@observe
            }
            shownCouponsResult = result
            if (result.isFailure) {
                adapter.finishLoadMore()
                resetLoadingAndEmptyView()
                ShpViewUtils.showFujiToast(
                    getString(R.string.shp_error_hint_system_is_busy),
                    1
                )
                return@observe
            }

            val acquirableList = result.getOrNull()
            // An empty page is taken as the end of the list, so load-more is finished.
            if (acquirableList.isNullOrEmpty()) {
                adapter.finishLoadMore()
            } else {
                // The redeem field goes first when enabled, then the hint. With both, headerCounts
                // becomes 2 and the first coupon sits at position 2.
                if (adapter.itemCount == 0) {
                    // Add the header when the list is empty in the first place
                    if (ShpConfigManager.isEnableCouponRedeem()) {
                        headerCounts++
                        adapter.addData(listOf(ShpRedeemCouponEditText()))
                    }
                    headerCounts++
                    adapter.addData(listOf(ShpDualPromotionTagHint())) // header
                }
                adapter.addData(acquirableList)
                binding.recyclerView.stopScroll()
            }
            resetLoadingAndEmptyView()
        }
        // The collector stops with the view. Each emitted pair is a string id and a hint type
        // passed straight to the toast.
        viewLifecycleOwner.lifecycleScope.launch {
            acquireCouponViewModel.fujiMessageSharedFlow.collectLatest { (stringId, hintType) ->
                ShpViewUtils.showFujiToast(
                    stringId,
                    hintType
                )
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; the fragment needs no bundle.
         */
        fun newInstance(): ShpCouponAcquireListFragment =
            ShpCouponAcquireListFragment()
    }

    /**
     * Sets the collapsing layout's title to the stored title while the scrim is shown, and to a
     * single space while it is hidden.
     */
    private class ScrimVisibilityChangedListener :
        ShpCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        /**
         * Empty until setupCollapsingToolbarLayout sets the page title.
         */
        private var collapsingToolbarTitle: String = ""

        override fun onHidden(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = " "
        }

        override fun onShown(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = collapsingToolbarTitle
        }

        fun setCollapsingToolbarTitle(collapsingToolbarTitle: String) {
            this.collapsingToolbarTitle = collapsingToolbarTitle
        }
    }

    /**
     * Gives every row left, top and right margins, header rows included. The last row also gets a
     * bottom margin; with 5 items, only position 4 gets all four sides.
     */
    private class CellItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Read once when the decoration is created for a view.
         */
        private val margin: Int = pixelOffset(R.dimen.shp_common_margin)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemCount = parent.adapter?.itemCount ?: 0
            if (parent.getChildAdapterPosition(view) == (itemCount - 1)) {
                outRect.set(margin, margin, margin, margin)
            } else {
                outRect.set(margin, margin, margin, 0)
            }
        }
    }
}
