/*
 * A dialog that shows store coupons in a two-column grid with pull-to-refresh and paging, using
 * data from StoreCouponListViewModel, and opens a tapped coupon's URL through a
 * TDSDiscoverDelegate. The caller must call setDiscoverDelegate before the view is created, or
 * onViewCreated dismisses the dialog. onCreate reads the start position from the arguments.
 * onViewCreated then wires up the list, the refresh, the scroll-to-top button and the observers,
 * and asks the view model for the first data. After the first list is shown, the grid scrolls once
 * to the start position, and later lists leave the scroll alone.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.StoreCouponListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentStoreCouponListBinding
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.StoreCouponListViewModel
import com.yahoo.mobile.client.android.tripledots.holder.StoreCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.DiscoverTracker
import com.yahoo.mobile.client.android.tripledots.ui.GridItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.adjustHeaderGuideline
import com.yahoo.mobile.client.android.tripledots.utils.enableEdgeToEdge

class StoreCouponListFragment : DialogFragment(R.layout.tds_fragment_store_coupon_list) {
    companion object {
        /**
         * Number of grid columns. It also decides which start positions fall in the first row and
         * need no scroll.
         */
        private const val SPAN_COUNT = 2
    }

    /**
     * Held only in this instance and not in the arguments, so a fragment recreated by the system
     * has no delegate until setDiscoverDelegate is called again.
     */
    private lateinit var discoverDelegate: TDSDiscoverDelegate
    /**
     * Adapter position to jump to after the first list arrives. It is reset to 0 once that jump
     * has been handled.
     */
    private var startPosition: Int = 0;

    private val binding by viewBinding(TdsFragmentStoreCouponListBinding::bind)
    private val viewModel: StoreCouponListViewModel by viewModels()
    private val tracker = DiscoverTracker(lifecycle)

    private val adapter by lazy {
        StoreCouponListAdapter()
    }

    /**
     * Ignores refresh gestures that arrive after the fragment's lifecycle is destroyed, so the
     * view model is not asked to reload for a dead screen.
     */
    private val onRefreshEvent = SwipeRefreshLayout.OnRefreshListener {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@OnRefreshListener
        viewModel.refreshData()
    }

    /**
     * Reacts only to holders whose configuration data is a DiscoverStoreCouponItem. A null URL
     * becomes an empty string, which URLUtil.isValidUrl rejects, so such items do nothing. The
     * click is logged after the URL is opened, and only when the item has an alias.
     */
    private val onItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder.getConfiguration().data
                as? DiscoverStoreCoupon.DiscoverStoreCouponItem ?: return

            val url = holder.url.orEmpty()
            if (URLUtil.isValidUrl(url)) {
                discoverDelegate.onUrlClicked(url)
                holder.alias?.let {
                    tracker.logStoreCouponListClick(it, holder.categories)
                }
            }
        }
    }

    /**
     * Drops null or empty messages. The toast is attached to the fragment's root view cast to
     * ViewGroup, so this must run only while the view exists.
     */
    private val showToastHandler: (String?, TDSToastType, TDSToastAction?) -> Unit = { message, type, action ->
        message?.let {
            if (it.isNotEmpty()) {
                TDSEnvironment.showToast(type, it, view as ViewGroup, action)
            }
        }
    }

    /**
     * Every failure shows the same default error string; the throwable's own message is never
     * shown.
     */
    private val onErrorOccurred: (Throwable) -> Unit = {
        showToastHandler(string(R.string.tds_error_message_default), TDSToastType.ERROR, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because it must be in place before onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)
        // requireArguments throws if the fragment was created without an arguments bundle.
        startPosition = FragmentArgs(requireArguments()).startPosition
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        enableEdgeToEdge(dialog.window)
        return dialog
    }

    /**
     * Clones the inflater with the TDS-styled context, so the layout and the theme attributes it
     * reads resolve against that style.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Insets: the back button gets a top margin below the status bar, and the scroll-to-top
        // button gets a bottom margin. The list gets bottom padding so its last items can scroll
        // clear of the navigation bar.
        binding.tdsIvStoreCouponBackButton.getEdgeToEdgeModifier().fitsSystemBarsByMargin(top = true)
        binding.tdsBackTopTopButtonStoreCouponList.getEdgeToEdgeModifier().fitsSystemBarsByMargin(bottom = true)
        binding.tdsRecyclerviewStoreCouponList.getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)
        adjustHeaderGuideline(binding.tdsGlStoreCouponListHeader)

        // Without a delegate, coupon clicks could not be handled, so the dialog closes itself.
        if (!::discoverDelegate.isInitialized) {
            dismissAllowingStateLoss()
        }

        binding.tdsSwipeStoreCouponList.apply {
            setOnRefreshListener(onRefreshEvent)
            setColorSchemeColors(requireThemedContext().getStyledAttrs().getColor(R.attr.tdsSwipeRefreshIndicatorColor))
        }

        binding.tdsIvStoreCouponBackButton
            .getThrottle()
            .setOnClickListener {
                dismissAllowingStateLoss()
            }

        adapter.eventHub {
            setOnClickListener(StoreCouponItemViewHolder::class.java, onItemClicked)
        }

        binding.tdsRecyclerviewStoreCouponList.adapter = adapter
        binding.tdsRecyclerviewStoreCouponList.addItemDecoration(
            GridItemDecoration(
                innerSpacing = pixelSize(R.dimen.tds_biz_connect_coupon_list_inner_spacing),
                outerSpacing = pixelSize(R.dimen.tds_biz_connect_coupon_list_outer_spacing)
            )
        )
        // This same manager is shared by the preload trigger and by the one-time start-position
        // scroll.
        val gridLayoutManager = GridLayoutManager(context, SPAN_COUNT, RecyclerView.VERTICAL, false)
        binding.tdsRecyclerviewStoreCouponList.layoutManager = gridLayoutManager
        // The preload trigger calls loadMoreData as the user nears the end of the adapter's items.
        binding.tdsRecyclerviewStoreCouponList.addOnScrollListener(
            PreloadTrigger(gridLayoutManager, adapter) { viewModel.loadMoreData() }
        )

        binding.tdsRecyclerviewStoreCouponList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Show or hide the 'scroll to top' button based on how far we've scrolled
                val totalScrollDistance = recyclerView.computeVerticalScrollOffset()
                val visibleThreshold = recyclerView.height  // Number of pixels to scroll before showing the button

                // The button appears once the scrolled offset exceeds one list height. For
                // example, on a 1200 px tall list it shows after more than 1200 px of scrolling.
                if (totalScrollDistance > visibleThreshold) {
                    binding.tdsBackTopTopButtonStoreCouponList.show() // Show the button
                } else {
                    binding.tdsBackTopTopButtonStoreCouponList.hide() // Hide the button
                }
            }
        })
        // Set click listener for the 'scroll to top' button
        binding.tdsBackTopTopButtonStoreCouponList.setOnClickListener {
            // Hides the button right away, because the jump to position 0 makes any further scroll
            // check unnecessary.
            binding.tdsBackTopTopButtonStoreCouponList.hide()
            binding.tdsRecyclerviewStoreCouponList.scrollToPosition(0)
        }

        viewModel.onErrorOccurred = onErrorOccurred
        viewModel.couponCampaigns.observe(viewLifecycleOwner) {
            // The commit callback runs after the diff has been applied, so the target position
            // exists in the adapter when the scroll happens.
            adapter.submitList(it) {
                // Scroll once to the requested start position after the first list is shown
                lifecycleScope.launchWhenStarted {
                    // With two columns, positions 0 and 1 are in the first row and already
                    // visible. For larger positions, the item is placed a quarter of a holder
                    // height below the top. For example, holderHeight 400 gives a 100 px gap that
                    // shows part of the row above.
                    if (startPosition >= 2) {
                        gridLayoutManager.scrollToPositionWithOffset(startPosition, adapter.holderHeight / 4)
                    }
                    // Clearing the position means later pages or refreshes do not pull the list
                    // back to it.
                    startPosition = 0
                }
            }
        }
        // The loading state drives the swipe-refresh spinner, for both pull refreshes and the
        // initial load.
        viewModel.isLoading.observe(viewLifecycleOwner) {
            binding.tdsSwipeStoreCouponList.isRefreshing = it
        }
        // Loads data every time a view is created, including after the view is recreated.
        viewModel.refreshData()
    }

    /**
     * Must be called before the fragment's view is created, or the dialog dismisses itself.
     */
    fun setDiscoverDelegate(delegate: TDSDiscoverDelegate) {
        discoverDelegate = delegate
    }

    /**
     * Typed view of the fragment's arguments bundle. onCreate reads startPosition through it.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var startPosition by IntArg()
    }

}
