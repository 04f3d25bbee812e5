/*
 * Shows a two-column, endlessly appended list of new arrivals, with the presenter driving loading
 * and this fragment acting as its view. onCreate builds the presenter and the adapter pair. The
 * presenter is attached only after the RecyclerView is set up, and onDestroyView unwinds this in
 * reverse. The inner adapter holds items, like state and seller logos. The wrapping endless
 * adapter is the one bound to the RecyclerView, so change notifications go through it. Like
 * changes arrive from the presenter and as EventBus events, which stay subscribed from onCreate to
 * onDestroy.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecauction.adapters.AllNewArrivalsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewStaggerEndlessAdapter
import com.yahoo.mobile.client.android.ecauction.base.extension.getThousandCountString
import com.yahoo.mobile.client.android.ecauction.controller.findDeepLinkController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentAllNewArrivalsFromFavoriteSellersBinding
import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECHit
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload
import com.yahoo.mobile.client.android.ecauction.presenter.AllNewArrivalsFromFavoriteSellersFragmentPresenter
import com.yahoo.mobile.client.android.ecauction.runnable.MyAuctionFollowedSellersDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.StaggeredItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils
import com.yahoo.mobile.client.android.ecauction.view.AllNewArrivalsFromFavoriteSellersFragmentView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.util.concurrent.ConcurrentHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AllNewArrivalsFromFavoriteSellersFragment :
    ECBaseFragment(),
    AllNewArrivalsFromFavoriteSellersFragmentView,
    SwipeRefreshLayout.OnRefreshListener {
    companion object {
        fun newInstance(): AllNewArrivalsFromFavoriteSellersFragment = AllNewArrivalsFromFavoriteSellersFragment()
    }

    private var _binding: AucFragmentAllNewArrivalsFromFavoriteSellersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; checkNotNull throws outside that window,
     * so any method reading binding must not run after the view is destroyed.
     */
    private val binding get() = checkNotNull(_binding)

    private var adapter: AllNewArrivalsAdapter? = null
    /**
     * Wraps adapter and is the adapter actually set on the RecyclerView, which is why
     * notifications are sent to it rather than to adapter.
     */
    private var endlessAdapter: RecyclerViewEndlessAdapter<AllNewArrivalsAdapter.AllNewArrivalsViewHolder, AllNewArrivalsAdapter>? = null
    private var manageMenuItem: MenuItem? = null
    private var noResultViewBuilder: NoResultViewBuilder? = null
    /**
     * Assigned in onCreate; touching it earlier throws for an uninitialized lateinit.
     */
    private lateinit var presenter: AllNewArrivalsFromFavoriteSellersFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(true)

        presenter = AllNewArrivalsFromFavoriteSellersFragmentPresenter()

        // Kept in a local so the endless adapter is built from a non-null reference, since the
        // nullable var property cannot be smart-cast.
        val adapter = AllNewArrivalsAdapter(requireActivity(), presenter)
        this.adapter = adapter
        endlessAdapter = RecyclerViewStaggerEndlessAdapter(adapter, presenter)

        // Runs before any view exists. The builder is created only once, so the title chosen here
        // from the current network state is never recomputed later.
        displayNoResultView(false)

        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.auc_menu_fragment_all_new_arrivals, menu)
        // The item uses a custom action view, which does not route taps to onOptionsItemSelected
        // by itself; the throttled click listener forwards them instead.
        menu.findItem(R.id.menu_seller_management).apply {
            setActionView(R.layout.auc_menu_item_seller_management)
            actionView.throttle.setOnClickListener {
                onOptionsItemSelected(this)
            }
            // Kept so setMenuVisibility can show or hide the item later.
            manageMenuItem = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentAllNewArrivalsFromFavoriteSellersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler is wired to the endless adapter before the presenter is attached and
        // started, so data delivered by the presenter has a bound list to land in.
        setUpRecyclerView()
        presenter.attachView(this)
        presenter.startPresenting()
    }

    override fun onDestroy() {
        // Matches the registration in onCreate. Events can still arrive after onDestroyView, and
        // onEvent touches only the adapters, not binding.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        adapter?.clearLikeTask()

        binding.swipeRefresh.setOnRefreshListener(null)
        binding.recyclerViewContent.apply {
            // Inside apply this sets the RecyclerView's adapter, not the fragment's field, and
            // lets go of the endless adapter so it no longer references the destroyed view.
            adapter = null
            clearOnScrollListeners()
        }
        // The presenter is stopped and detached before _binding is cleared, because view methods
        // such as onRefreshComplete and updateLikeStatusByHit read binding.
        presenter.stopPresenting()
        presenter.detachView()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Returns true only for the seller management item; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_seller_management -> presenter.onSellerManagementClick()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // Appending runs only between onStart and onStop, and the scroll start and end log events
        // are paired with the same two callbacks.
        endlessAdapter?.restartAppending(true)
        presenter.logScrollStartEvent()
    }

    override fun onStop() {
        presenter.logScrollEndEvent()
        endlessAdapter?.stopAppending()
        super.onStop()
    }

    private fun setUpRecyclerView() {
        binding.recyclerViewContent.apply {
            addItemDecoration(
                StaggeredItemDecoration(
                    itemSpacingRes = R.dimen.auc_common_margin_s,
                    headerFooterCountProvider =
                    object : StaggeredItemDecoration.HeaderFooterCountProvider {
                        override fun getHeaderCount(): Int = 0

                        // Trailing recommended-module items are reported as footers so the
                        // decoration can treat them apart; this is 0 while adapter is null.
                        override fun getFooterCount(): Int =
                            this@AllNewArrivalsFromFavoriteSellersFragment.adapter?.getRecommendedModuleSize() ?: 0
                    }
                )
            )
            layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            adapter = endlessAdapter
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                        // Overrides super.onScrollStateChanged.
                        super.onScrollStateChanged(recyclerView, newState)
                        // Staggered items may shift while scrolling, so spacing is recomputed once it settles
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            binding.recyclerViewContent.invalidateItemDecorations()
                        }
                    }

                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int
                    ) {
                        // The as? cast yields null for any other layout manager, and then nothing
                        // is forwarded to the presenter.
                        val staggeredGridLayoutManager =
                            recyclerView.layoutManager as? StaggeredGridLayoutManager
                        staggeredGridLayoutManager?.let {
                            presenter.onRecyclerViewScroll(it)
                        }
                    }
                }
            )
            setItemAnimator(null)
        }

        // Cleared again in onDestroyView.
        binding.swipeRefresh.setOnRefreshListener(this)
    }

    override fun displayNoResultView(show: Boolean) {
        // Created lazily on the first call; every later call only toggles visibility.
        if (noResultViewBuilder == null) {
            noResultViewBuilder =
                NoResultViewBuilder(this).apply {
                    setTitle(
                        if (NetworkUtils.isNetworkAvailable) {
                            R.string.auc_error_system_error
                        } else {
                            R.string.auc_mainpost_post_network_error
                        }
                    )
                    setMainLayoutId(R.id.swipe_refresh)
                    // Retry calls presenter.onRefresh directly, not this fragment's onRefresh, so
                    // the recommended-module flag and the full redraw are skipped on that path.
                    setActionButtonText(
                        R.string.auc_internet_retry,
                        View.OnClickListener { presenter.onRefresh() }
                    ).show()
                }
        }
        // Overrides displayNoResultView(show) from the view interface.
        noResultViewBuilder?.show(show)
    }

    @Subscribe
    fun onEvent(eventObj: ECEventObject) {
        val type = eventObj.eventType
        // Only a LikeEventPayload with type LIKE_UPDATE is handled; every other event is ignored.
        when (val payload = eventObj.payload) {
            is LikeEventPayload -> {
                if (type == ECEventObject.EcEventType.LIKE_UPDATE) {
                    // The adapter returns the row index it changed, or a negative value if none
                    // matched; a null adapter also gives -1. For example, 3 redraws row 3, while
                    // -1 redraws nothing.
                    val updateIndex =
                        adapter?.onLikeUpdateEvent(payload)
                            ?: -1
                    if (updateIndex >= 0) {
                        endlessAdapter?.notifyItemChanged(updateIndex)
                    }
                }
            }
        }
    }

    override fun updateLikeStatusByHit(
        hit: ECHit,
        isLike: Boolean
    ) {
        // Returns early when the lifecycle extension reports the fragment as no longer valid.
        if (!isValid()) {
            return
        }
        adapter?.apply {
            val position = getPositionByHit(hit)
            // A negative position means the hit is not in the list.
            if (position < 0) {
                return
            }
            // Returns null for rows not currently laid out, and such rows are not updated here.
            val vh =
                binding.recyclerViewContent.findViewHolderForAdapterPosition(
                    position
                )
            (vh as? NewArrivalsFromFavoriteSellersDelegate.ViewHolder)?.run {
                // The like count is passed to the holder already formatted by
                // getThousandCountString.
                updateLikeStatus(hit.id, isLike, hit.likeCount.getThousandCountString())
            }
        }
    }

    override fun updateNewArrivalsFromFavoriteSellers(items: ArrayList<ECHit>) {
        adapter?.updateNewArrivals(items)
        // onDataReady follows every data delivery, whether the list was replaced or extended.
        endlessAdapter?.onDataReady()
    }

    override fun appendNewArrivalsFromFavoriteSellers(items: ArrayList<ECHit>) {
        adapter?.appendNewArrivals(items)
        endlessAdapter?.onDataReady()
    }

    override fun onRefresh() {
        presenter.onRefresh()
        // Hides the recommended module and redraws the whole list while the presenter reloads.
        adapter?.setShowRecommendedSellerModule(false)
        endlessAdapter?.notifyDataSetChanged()
    }

    override fun onRefreshComplete() {
        // Reads binding, so this must only be called while the view exists.
        endlessAdapter?.restartAppending(true)
        endlessAdapter?.notifyDataSetChanged()
        binding.swipeRefresh.isRefreshing = false
    }

    override fun onSellerLogosUpdated(logos: ConcurrentHashMap<String, String>) {
        adapter?.updateSellerLogos(logos)
        // A full redraw, because any row may show one of the updated logos.
        endlessAdapter?.notifyDataSetChanged()
    }

    override fun getTitle(): String = string(R.string.auc_new_arrivals_from_my_favorite_sellers)

    override fun logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SELLERS_UPDATE)
    }

    override fun showFragment(fragment: ECBaseFragment) {
        val parentActivity = activity
        // Nothing happens without an activity, or when no navigation controller is found.
        if (parentActivity == null) {
            return
        } else {
            val navigationController = parentActivity.findNavigationController()
            navigationController?.pushChildFragment(fragment)
        }
    }

    override fun showFavoriteSellersFragment() {
        val parentActivity = activity
        if (parentActivity == null) {
            return
        } else {
            // Nothing runs when the activity has no deep link controller.
            val controller = parentActivity.findDeepLinkController()
            controller?.runDeepLinkRunnable(
                MyAuctionFollowedSellersDeepLinkRunnable(
                    parentActivity,
                    true
                )
            )
        }
    }

    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        // manageMenuItem is null until the menu is created, in which case only the superclass
        // state changes.
        manageMenuItem?.isVisible = visible
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment also hides its menu item.
        setMenuVisibility(!hidden)
    }
}
