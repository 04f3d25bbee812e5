/*
 * Shows a swipe-refreshable, two-column grid of coupons for one category, fed by a view model
 * built in onCreate from the fragment's categoryId argument. onViewCreated wires the adapter,
 * paging trigger, back-to-top button and LiveData observers, then asks the view model for a first
 * load. The view model reports toasts and errors back through handlers the fragment registers on
 * it. Coupon clicks branch on login state, which child view was tapped and the item's acquire
 * status: they acquire the coupon, open its URL through the discover delegate, or ask for login.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectCouponListAdapter
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBizConnectCouponListBinding
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.BizConnectCouponListViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.BizConnectCouponListViewModelProvider
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.getUrl
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.DiscoverTracker
import com.yahoo.mobile.client.android.tripledots.ui.GridItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs

internal class BizConnectCouponListFragment : Fragment(R.layout.tds_fragment_biz_connect_coupon_list) {

    /**
     * Typed view over the fragment's argument Bundle; categoryId is read once in onCreate and may
     * be null.
     */
    internal class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var categoryId: String? by StringArg()
    }

    /**
     * Assigned in onCreate and kept across view recreations, so every view-bound callback can rely
     * on it.
     */
    private lateinit var viewModel: BizConnectCouponListViewModel

    /**
     * Bound to the fragment's current view, so it is only reached while a view exists, which is
     * why onErrorOccurred checks view first.
     */
    private val binding by viewBinding(TdsFragmentBizConnectCouponListBinding::bind)

    /**
     * One adapter instance lives as long as the fragment; each onViewCreated attaches it to the
     * newly inflated RecyclerView.
     */
    private val adapter by lazy { BizConnectCouponListAdapter() }

    private lateinit var discoverDelegate: TDSDiscoverDelegate

    private val tracker by lazy { DiscoverTracker(lifecycle) }

    private val onRefreshEvent = SwipeRefreshLayout.OnRefreshListener {
        // A refresh that arrives after the fragment is destroyed is dropped, so the view model is
        // not asked to reload.
        if (lifecycle.currentState === Lifecycle.State.DESTROYED) return@OnRefreshListener
        viewModel.refreshData()
    }

    /**
     * An empty or null message shows no toast. No toast is shown either when the fragment has no
     * ViewGroup root view.
     */
    private val showToastHandler: (String?, TDSToastType, TDSToastAction?) -> Unit =
        { message, type, toastAction ->
            (message?.ifEmpty { null })?.let { msg ->
                (view as? ViewGroup)?.let { TDSEnvironment.showToast(type, msg, it, toastAction) }
            }
        }

    private val onItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is BizConnectCouponItemViewHolder) return
            // Clicks on holders whose bound data is not a coupon item are ignored and not tracked.
            val item = holder.getConfiguration().data as? DiscoverBizConnectCoupon.Item
                ?: return
            val coupon = item.coupon
            if (UserProfileRegistry.isLoggedIn()) {
                // Only the action button acquires; a tap anywhere else on the card opens the
                // coupon's URL.
                if (event.view.id == R.id.tds_btn_biz_connect_coupon_action) {
                    // While viewing as a BizConnect account, the action is refused with a toast;
                    // the click is still tracked.
                    if (UserProfileRegistry.isViewAsBizConnect()) {
                        TDSEnvironment.showToast(
                            type = TDSToastType.NORMAL,
                            message = string(R.string.tds_channel_list_biz_connect_b2b_add_friend_reject),
                            parent = view as ViewGroup
                        )
                        tracker.logBizConnectCouponListClick(coupon)
                        return
                    }
                    // Without a coupon id the click stops here and is not tracked.
                    val couponId = coupon.id ?: return
                    // Statuses other than the three handled fall into the empty branch, so such a
                    // tap sends no request but is still tracked.
                    when (item.acquireStatus) {
                        BizConnectCouponAcquireStatus.Status.OK -> {
                            if (!item.isFriend) coupon.entity?.id?.let { viewModel.addBizConnectFriend(it) }
                            // The holder shows ACQUIRING at once, before any result comes back
                            // through acquireCouponResult. A friend request is sent first only
                            // when the user is not yet a friend.
                            holder.updateCouponStatus(BizConnectCouponAcquireStatus.Status.ACQUIRING, item.isFriend)
                            viewModel.acquireBizConnectCoupon(couponId)
                        }
                        BizConnectCouponAcquireStatus.Status.ALREADY_ACQUIRED,
                        BizConnectCouponAcquireStatus.Status.LIMIT_EXCEEDED -> {
                            discoverDelegate.onUrlClicked(coupon.getUrl())
                        }
                        else -> { }
                    }
                } else {
                    discoverDelegate.onUrlClicked(coupon.getUrl())
                }
            } else {
                discoverDelegate.onLoginRequired()
            }
            tracker.logBizConnectCouponListClick(coupon)
        }
    }

    /**
     * The empty view is forced visible only when nothing has been listed yet, so a failed later
     * page keeps the coupons already shown. The default error toast is always requested, and
     * showToastHandler still drops it when there is no ViewGroup view.
     */
    private val onErrorOccurred: (Throwable) -> Unit = {
        if (adapter.itemCount < 1) {
            // Without a view the binding is not usable, so the empty view is left alone.
            if (view != null) {
                binding.tdsEmptyView.visibility = View.VISIBLE
            }
        }
        showToastHandler(string(R.string.tds_error_message_default), TDSToastType.ERROR, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments; a missing
        // categoryId reaches the provider as null.
        val categoryId = FragmentArgs(requireArguments()).categoryId
        viewModel = ViewModelProvider(this, BizConnectCouponListViewModelProvider(categoryId))[
            BizConnectCouponListViewModel::class.java
        ]
        // Registered before any view exists. This is possible because showToastHandler checks for
        // a ViewGroup view each time it runs.
        viewModel.setShowToastHandler(showToastHandler)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning with the TDS-styled context makes every layout this fragment inflates use that
        // style.
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tdsSwipeRefresh.run {
            setOnRefreshListener(onRefreshEvent)
            setColorSchemeColors(
                requireThemedContext().getStyledAttrs().getColor(R.attr.tdsSwipeRefreshIndicatorColor)
            )
        }

        val emptyViewConfig = TDSEmptyViewConfig(
            imageResId = R.drawable.tds_vt_ic_coupon_redeemable,
            message = string(R.string.tds_discover_biz_connect_coupon_no_coupons_available),
        )
        // Only the image and message are set here; visibility is decided later by the couponItems
        // observer and onErrorOccurred.
        emptyViewConfig.setup(binding.tdsEmptyView)

        adapter.eventHub {
            setOnClickListener(
                holderClass = BizConnectCouponItemViewHolder::class.java,
                listener = onItemClicked
            )
        }

        binding.tdsRecyclerview.adapter = adapter

        binding.tdsRecyclerview.addItemDecoration(
            GridItemDecoration(
                innerSpacing = R.dimen.tds_biz_connect_coupon_list_inner_spacing.pixelSize(),
                outerSpacing = R.dimen.tds_biz_connect_coupon_list_outer_spacing.pixelSize(),
            )
        )

        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        binding.tdsRecyclerview.layoutManager = layoutManager
        // Scrolling is watched through this layout manager and adapter, and the trigger calls
        // loadMoreData to fetch further pages.
        val preloadTrigger = PreloadTrigger(layoutManager, adapter) { viewModel.loadMoreData() }
        binding.tdsRecyclerview.addOnScrollListener(preloadTrigger)

        binding.tdsRecyclerview.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The button appears once the list has scrolled more than one RecyclerView
                    // height. For example, with a 1000 px tall list it shows at offset 1200 and
                    // hides again at 800.
                    if (recyclerView.computeVerticalScrollOffset() > recyclerView.height) {
                        binding.tdsFabBackToTop.show()
                    } else {
                        binding.tdsFabBackToTop.hide()
                    }
                }
            }
        )
        binding.tdsFabBackToTop.setOnClickListener {
            // Hiding first keeps the button from staying visible on the way back to position 0.
            binding.tdsFabBackToTop.hide()
            binding.tdsRecyclerview.scrollToPosition(0)
        }

        viewModel.apply {
            setOnErrorOccurred(onErrorOccurred)

            couponItems.observe(viewLifecycleOwner) {
                // A non-empty list hides the empty view even if an earlier error had shown it.
                binding.tdsEmptyView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                adapter.submitList(it)
            }

            acquireCouponResult.observe(viewLifecycleOwner) {
                // Each acquire result goes to the adapter, replacing the ACQUIRING state a click
                // set on the holder.
                adapter.updateCouponStatus(it)
            }

            isLoading().observe(viewLifecycleOwner) {
                // The swipe spinner follows the view model's loading state, so it also shows for
                // loads that were not started by a swipe.
                binding.tdsSwipeRefresh.isRefreshing = it
            }

            // Runs on every onViewCreated, so each new view starts with a fresh load.
            refreshData()
        }
    }

    /**
     * discoverDelegate is lateinit, so this must be called before a coupon click reaches the
     * URL-opening or login branches.
     */
    fun setDiscoverDelegate(delegate: TDSDiscoverDelegate) {
        this.discoverDelegate = delegate
    }
}
