/*
 * Shows a paged list of coupons the user can acquire, under a collapsing toolbar with a share menu
 * and pull to refresh. startFetchCoupons clears the adapter and asks the view model for the first
 * page. Each result published on acquireCouponsLiveData is appended to the adapter, and the
 * adapter's load-more callback asks for the next page. The adapter outlives the view binding, so
 * its rows survive view recreation, while the binding exists only between onCreateView and
 * onDestroyView. Tapping a coupon first marks it acquired on screen, then sends the request and
 * either reverts the mark or confirms it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCouponAcquireBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CouponViewListAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.CouponView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout as ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel.AcquireCouponViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

internal class ECCouponAcquireListFragment : ECFragment(), OnCouponItemClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding may only be read between those two
     * calls.
     */
    private var _binding: ShpFragmentCouponAcquireBinding? = null
    private val binding get() = _binding!!

    private val viewModel: AcquireCouponViewModel by viewModels()

    /**
     * Created once in onViewCreated and kept when the view is destroyed, so loaded rows are still
     * there when the view is recreated.
     */
    private lateinit var adapter: DelegationAdapter
    // The result last added to the kept adapter, so its replay to a new view can be told apart
    // from a page that arrived while the view was gone.
    private var shownCouponsResult: Result<List<AcquireCouponItem>>? = null
    /**
     * Replaced in setupCollapsingToolbarLayout on every onCreateView, so each new toolbar gets its
     * own listener.
     */
    private lateinit var scrimVisibilityChangedListener: ScrimVisibilityChangedListener

    /**
     * Returns null for rows that are not AcquireCouponItem, so callers can skip them.
     */
    private fun getCouponItemByPosition(position: Int): AcquireCouponItem? {
        return (adapter.getItem(position) as? AcquireCouponItem)
    }

    /**
     * Runs after every page result and when a recreated view already has rows. It hides the
     * loading spinner, stops the refresh indicator and shows either the list or the empty view.
     * The offline toast appears whether or not rows exist.
     */
    private fun resetLoadingAndEmptyView() {
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable
        if (!isNetworkAvailable) {
            ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
        }

        // With no rows the list is made INVISIBLE rather than GONE, so it keeps its place in the
        // layout behind the empty view.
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

    private fun setupCollapsingToolbarLayout(
        collapsingToolbar: ECCollapsingToolbarLayout
    ) {
        // The listener blanks the title while the scrim is hidden and restores the page title when
        // it is shown, so the title appears only on the collapsed bar.
        scrimVisibilityChangedListener = ScrimVisibilityChangedListener()

        scrimVisibilityChangedListener.collapsingToolbarTitle =
            getString(R.string.shp_coupon_acquire_page)

        collapsingToolbar.scrimAnimationDuration = 200L
        collapsingToolbar.setOnScrimVisibilityChangedListener(scrimVisibilityChangedListener)

        // One theme colour backs both the content scrim and the status bar scrim, so the collapsed
        // bar and the status bar match.
        val flagshipTagPrimaryColorRes = requireContext().getStyledAttrs().getColorRes(
            R.attr.shpTagPrimary
        )
        collapsingToolbar.setContentScrimResource(flagshipTagPrimaryColorRes)
        collapsingToolbar.setStatusBarScrimResource(flagshipTagPrimaryColorRes)
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE)
    }

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.shp_menu_share_white)
        // Only mi_share is consumed (returns true); every other item returns false and is left to
        // other handlers.
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.mi_share -> {
                    // The share text is a format string filled with the coupon centre URL.
                    ShareManager.shareToGeneric(
                        requireContext(),
                        String.format(
                            getString(R.string.shp_coupon_acquire_share_message),
                            WebConstants.URL_COUPON_ACQUIRE_CENTER
                        )
                    )
                    true
                }
                else -> false
            }
        }
        toolbar.navigationIcon = DrawableUtils.getTintDrawable(
            requireContext(),
            R.drawable.shp_ic_back_white,
            requireContext().getStyledAttrs().getColorRes(
                R.attr.shpIconFlagshipBorder
            )
        )
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * exceedLimit selects the per-user-limit message; every other failure gets the generic one.
     */
    private fun showCouponAcquireFailToast(exceedLimit: Boolean) {
        if (exceedLimit) {
            ViewUtils.showFujiToast(
                R.string.shp_coupon_acquire_fail_exceed_limit,
                Toast.LENGTH_LONG
            )
        } else {
            ViewUtils.showFujiToast(R.string.shp_coupon_acquire_fail, Toast.LENGTH_LONG)
        }
    }

    /**
     * Does nothing unless the item exists, is acquirable, is in stock and has a campaignId.
     */
    private fun startAcquireCoupon(acquireCouponItem: AcquireCouponItem?, position: Int) {
        if (acquireCouponItem != null && acquireCouponItem.isAcquirable() && !acquireCouponItem.isOutOfStock) {
            val campaignId = acquireCouponItem.campaignId ?: return
            // Launched in the view lifecycle scope, so destroying the view cancels a pending
            // request.
            viewLifecycleOwner.lifecycleScope.launch {
                // The item is marked acquired before the request. A second tap then finds it not
                // acquirable and onAcquireActionClick opens the detail page instead of sending a
                // duplicate request. Because the on-screen update sits inside runCatching, a
                // failure there also lands in the failure branch.
                val result = runCatching {
                    updateCouponViewByPosition(position, CouponView.Status.ACQUIRING)
                    acquireCouponItem.setAcquired()
                    viewModel.acquireCoupon(campaignId, acquireCouponItem.viewCode)
                }
                if (result.isSuccess) {
                    val acquireCouponResult = result.getOrThrow()
                    // Counts as failure when the response has no campaignId, or has an error that
                    // is not "already acquired". For example, error set with isAlreadyAcquired
                    // true takes the success branch.
                    if (acquireCouponResult.campaignId == null || (acquireCouponResult.error != null && !acquireCouponResult.isAlreadyAcquired)) {
                        acquireCouponItem.setAcquirable()
                        updateCouponViewByPosition(position, CouponView.Status.ACQUIRABLE)
                        showCouponAcquireFailToast(acquireCouponResult.isExceedLimit)
                    } else {
                        // Looks for the row whose campaignId matches the response. The status
                        // animation is applied to the row at the tapped position, and the search
                        // stops at the first match.
                        for (i in 0 until adapter.itemCount) {
                            val couponItem = getCouponItemByPosition(i)
                            if (couponItem != null && acquireCouponResult.campaignId == couponItem.campaignId) {
                                couponItem.setAcquired()
                                updateCouponViewByPosition(
                                    position,
                                    CouponView.Status.ACQUIRED_WITH_ANIMATION
                                )
                                couponItem.setAvailableMessage(requireContext())
                                ViewUtils.showFujiToast(R.string.shp_coupon_state_acquired, 2)
                                break
                            }
                        }
                    }
                }
                // runCatching also catches coroutine cancellation. The item is reset to acquirable
                // first, then the CancellationException is rethrown so cancellation still
                // propagates without touching the destroyed view.
                if (result.exceptionOrNull() != null) {
                    acquireCouponItem.setAcquirable()
                    val failure = result.exceptionOrNull()
                    if (failure is CancellationException) throw failure
                    updateCouponViewByPosition(position, CouponView.Status.ACQUIRABLE)
                    showCouponAcquireFailToast(false)
                }
            }
        }
    }

    /**
     * Registers a single delegate for the coupon layout, with this fragment as its click listener.
     */
    private fun createAdapter(): DelegationAdapter {
        val adapter = DelegationAdapter()
        val couponViewDelegate =
            CouponViewListAdapterDelegate(this)
        adapter.addAdapterDelegate(R.layout.shp_listitem_coupon_view, couponViewDelegate)
        return adapter
    }

    /**
     * Full reset used for the first load, pull to refresh and after login. It stops any fetch,
     * clears rows, re-enables load more, rewires the load-more callback and starts again from
     * offset 0.
     */
    fun startFetchCoupons() {
        viewModel.stopFetchCoupons()
        adapter.clearData()
        adapter.enableLoadMore()
        adapter.setAdapterLoadMoreListener(object : DelegationAdapter.OnAdapterLoadMoreListener {
            override fun onAdapterLoadMore() {
                viewModel.loadMore()
            }
        })
        viewModel.setOffset(0)
        viewModel.loadMore()
    }

    /**
     * Update the CouponView at the given position if its view holder is currently bound
     */
    private fun updateCouponViewByPosition(position: Int, status: CouponView.Status) {
        // Returns null for rows not currently laid out. Those rows get no view update here; only
        // their item state changes.
        val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(position)
        if (viewHolder is CouponViewListAdapterDelegate.CouponViewHolder) {
            viewHolder.updateStatus(status)
        }
    }

    /**
     * A logged-out user is sent to login. After login the loading view is shown and the list is
     * refetched once the fragment resumes, but the tapped acquire is not repeated.
     */
    override fun onAcquireActionClick(position: Int) {
        if (!ShpAccountManager.getInstance().isLogin) {
            val hostingActivity = activity ?: return
            ShpAccountManager.getInstance().askUserLogin(
                hostingActivity,
                object : ECSuperAccountStatusListener {
                    override fun onLoggedIn() {
                        binding.ecLoadingViewLayout.loadingView.visibility = View.VISIBLE
                        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                            startFetchCoupons()
                        }
                    }
                })
            return
        }
        // Acquirable coupons are acquired; any other coupon opens its detail page.
        val couponItem = getCouponItemByPosition(position) ?: return
        if (couponItem.isAcquirable()) {
            startAcquireCoupon(couponItem, position)
        } else {
            onCouponItemClick(position)
        }
    }

    override fun onCouponItemClick(position: Int) {
        // Opens the detail page only when the item's first component is non-empty and the host is
        // ECShoppingActivity.
        val couponItem = getCouponItemByPosition(position) ?: return
        if (!TextUtils.isEmpty(couponItem.component1())) {
            // Pass all available items to ECCouponApplyItemFragment
            if (activity is ECShoppingActivity) {
                // Passes a copy of all coupon rows plus the tapped position, so the detail page
                // can page through them.
                val filteredData = adapter.getData().filterIsInstance<AcquireCouponItem>()
                // open coupon item detail
                val couponApplyItemFragment = ECCouponApplyItemFragment.newInstance(
                    position, ArrayList(filteredData), true
                )
                findNavigationController()?.pushChildFragment(couponApplyItemFragment)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page draws its own toolbar, so the host's action bar and search menu are turned off.
        setIsShowActionBar(false)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentCouponAcquireBinding.inflate(inflater, container, false)
        setupToolbar(binding.toolbar)
        setupCollapsingToolbarLayout(binding.collapsingToolbar)

        val noResultView = binding.includeNoResultView.noResultView
        // Pushes the empty view down by the header height so the collapsing header does not cover
        // it. Each onCreateView inflates a fresh view, so the offset is added only once per view.
        noResultView.setPadding(
            noResultView.paddingLeft,
            noResultView.paddingTop + pixelSize(R.dimen.shp_coupon_acquire_header_height),
            noResultView.paddingRight,
            noResultView.paddingBottom
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The kept adapter is detached from the RecyclerView before the binding is dropped, so the
        // adapter no longer refers to the old view.
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        _binding = null
    }

    override fun onLogScreen(triggerFrom: String) {
        // Both trackers log the same screen name; Firebase also gets the content group and page
        // type.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_COUPON_ACQUIRE_LIST,
            ECScreenParams()
        )

        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_COUPON_ACQUIRE_LIST,
            bundleOf(
                "content_group" to "coupon",
                "page_type" to "all_coupon"
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reuses the adapter from an earlier view so its rows are not reloaded.
        if (!this::adapter.isInitialized) {
            adapter = createAdapter()
        }

        binding.refreshLayout.setOnRefreshListener { startFetchCoupons() }
        binding.refreshLayout.setNoResultView(binding.includeNoResultView.noResultView)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Each new RecyclerView needs its own decoration.
        binding.recyclerView.addItemDecoration(CellItemDecoration())

        // When rows were kept, only the loading and empty views are refreshed; otherwise the first
        // page is fetched.
        if (adapter.itemCount > 0) {
            resetLoadingAndEmptyView()
        } else {
            startFetchCoupons()
        }

        // A kept adapter already holds the last shown page, which the LiveData hands again to a
        // new observer; a page that arrived while the view was gone is still added.
        var skipReplayedPage = adapter.itemCount > 0
        viewModel.acquireCouponsLiveData
            .observe(viewLifecycleOwner) {
                // Only the first delivery to this observer is checked. For example, with 20 kept
                // rows from result R, the replayed R equals shownCouponsResult and is dropped,
                // while a newer R2 that arrived while the view was gone differs and is appended.
                if (skipReplayedPage) {
                    skipReplayedPage = false
                    if (it == shownCouponsResult) return@observe
                }
                shownCouponsResult = it
                // On failure, existing rows are kept and load more is finished, so the spinner
                // stops and a toast reports the error.
                if (it.isFailure) {
                    adapter.finishLoadMore()
                    resetLoadingAndEmptyView()
                    ViewUtils.showFujiToast(
                        getString(R.string.shp_error_hint_system_is_busy),
                        Toast.LENGTH_LONG
                    )
                    return@observe
                }

                val items = it.getOrNull()

                // An empty or null page ends load more. A non-empty page is appended, and
                // scrolling is stopped so the list settles on the new rows.
                if (items.isNullOrEmpty()) {
                    adapter.finishLoadMore()
                } else {
                    adapter.addData(items)
                    binding.recyclerView.stopScroll()
                }
                resetLoadingAndEmptyView()
            }
    }

    /**
     * Puts a margin on every side of the last row and on every side except the bottom of other
     * rows, so neighbouring cards are one margin apart.
     */
    private class CellItemDecoration : RecyclerView.ItemDecoration() {

        private val margin = pixelOffset(R.dimen.shp_common_margin)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Holds the last adapter index. For example, with 3 rows it is 2, so only position 2
            // gets a bottom margin.
            val itemCount = (parent.adapter?.itemCount ?: 0) - 1
            val viewAdapterPosition = parent.getChildAdapterPosition(view)

            if (viewAdapterPosition == itemCount) {
                outRect.set(margin, margin, margin, margin)
            } else {
                outRect.set(margin, margin, margin, 0)
            }
        }
    }

    private class ScrimVisibilityChangedListener : ECCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        /**
         * Set once in setupCollapsingToolbarLayout, before the listener is attached to the
         * toolbar.
         */
        var collapsingToolbarTitle: String = ""

        override fun onHidden(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            // While the scrim is hidden, the expanded header shows no title text.
            collapsingToolbarLayout.title = " "
        }

        override fun onShown(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = collapsingToolbarTitle
        }
    }
}
