/*
 * Shows the flash sale products of one tab: the tab index comes from the fragment arguments, and
 * the product list of the activity at that index comes from a view model shared with the parent
 * fragment. The products go into a RecyclerView, and an empty-content view is shown when there are
 * none. Pull-to-refresh, up-swipe and scroll events are only forwarded to weakly held listeners
 * that the owner sets. Item taps push a product fragment. Action taps toggle a start-sell reminder
 * after login, notification and exact-alarm checks. Reminder changes reported by
 * StartSellRemindManager refresh the matching row, and the view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFlashSaleListBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlashSaleProductAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnFlashSaleItemClickListener
import com.yahoo.mobile.client.android.ecshopping.sql.StartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpUpDownSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.ui.UpDownSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.viewmodel.FlashSaleViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECDealsMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.AlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpChallengeUtils as ChallengeUtils
import com.yahoo.mobile.client.android.ecshopping.util.FlashSaleUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.NotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the click listener for its own product rows and as a StartSellRemindManager listener, so
 * the rows can react to reminder changes made anywhere.
 */
class FlashSaleListFragment : ECFragment(),
    OnFlashSaleItemClickListener,
    StartSellRemindManager.OnReminderItemUpdateListener {

    /**
     * Scoped to the parent fragment, so every tab under the same parent shares one view model and
     * one activity list. The fragment must be nested: with no parent fragment the cast throws on
     * first access.
     */
    private val flashSaleViewModel: FlashSaleViewModel by viewModels(ownerProducer = { parentFragment as ViewModelStoreOwner })

    private var _binding: ShpFragmentFlashSaleListBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView, because onDestroyView sets the backing
     * field to null and this accessor then throws.
     */
    private val binding get() = _binding!!

    /**
     * Built once in onViewCreated and kept across view recreation, so rebuilding the view reuses
     * the same adapter and its data.
     */
    private lateinit var delegationAdapter: DelegationAdapter

    // flashsale i13n
    private var index: Int = 0
    /**
     * Set by the list observer from the chosen activity, and falls back to "na" when no activity
     * exists at the tab index.
     */
    private var startTimeForI13n : String = "na"

    /**
     * All three listeners are held weakly so this fragment does not keep its owner alive; if the
     * owner is collected, the events are dropped silently.
     */
    private var pageScrollListenerRef: WeakReference<ChallengeUtils.OnPageScrollListener> = WeakReference(null)
    private var flashSaleListRefreshListenerRef: WeakReference<OnFlashSaleListRefreshListener> = WeakReference(null)
    private var upSwipeListenerRef: WeakReference<UpDownSwipeRefreshLayout.OnUpSwipeListener> = WeakReference(null)

    /**
     * Called on pull-to-refresh; the fragment reloads nothing itself, and its loading state only
     * ends when the observer next receives a list.
     */
    interface OnFlashSaleListRefreshListener {
        fun onRefresh()
    }

    /**
     * Replaces any previous listener; the caller must keep its own strong reference or the
     * listener can be collected.
     */
    fun setOnFlashSaleListRefreshListener(flashSaleListRefreshListener: OnFlashSaleListRefreshListener) {
        flashSaleListRefreshListenerRef = WeakReference(flashSaleListRefreshListener)
    }

    fun setOnPageScrollListener(pageScrollListener: ChallengeUtils.OnPageScrollListener) {
        pageScrollListenerRef = WeakReference(pageScrollListener)
    }

    fun setOnUpSwipeListener(upSwipeListener: UpDownSwipeRefreshLayout.OnUpSwipeListener) {
        upSwipeListenerRef = WeakReference(upSwipeListener)
    }

    companion object {
        private const val ARG_TAB_INDEX = "arg_tag_index"
        /**
         * Stores the tab index in the arguments, where onCreate reads it back, so the index
         * survives fragment recreation.
         */
        fun newInstance(index: Int) = FlashSaleListFragment().apply {
            arguments = bundleOf(ARG_TAB_INDEX to index)
        }
    }

    /**
     * The adapter must exist before setupRecyclerView assigns it; the isInitialized check keeps
     * the existing adapter when the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::delegationAdapter.isInitialized) {
            delegationAdapter = createAdapter()
        }

        setupNoResultView()
        setupPullToRefreshView()
        setupRecyclerView()
    }

    private fun createAdapter(): DelegationAdapter {
        return DelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_flash_sale_product,
                FlashSaleProductAdapterDelegate(this@FlashSaleListFragment)
            )
        }
    }

    /**
     * The option button opens the deals main fragment, but does nothing if the host activity is
     * not an ECShoppingActivity or is no longer valid.
     */
    private fun setupNoResultView() {
        with(binding.includeEmptyContent) {
            noResultText.text = resources.getString(R.string.shp_flash_sale_no_activity)
            noResultImg.setImageResource(R.drawable.shp_ic_no_flash_sale)
            optionButton.isVisible = true
            optionButton.setText(R.string.shp_flash_sale_no_activity_action)
            optionButton.setOnClickListener {
                val activity = activity as? ECShoppingActivity ?: return@setOnClickListener
                if (!activity.isValid()) {
                    return@setOnClickListener
                }
                activity.findNavigationController()?.pushChildFragment(ECDealsMainFragment.newInstance())
            }
        }
    }

    /**
     * Hands the empty-content root to the refresh layout, so that layout can also manage the
     * no-result view.
     */
    private fun setupPullToRefreshView() {
        with(binding) {
            refreshLayout.setOnRefreshListener {
                flashSaleListRefreshListenerRef.get()?.onRefresh()
            }
            refreshLayout.setOnUpSwipeListener(object : ShpUpDownSwipeRefreshLayout.OnUpSwipeListener {
                override fun onUpSwipeRelease() {
                    upSwipeListenerRef.get()?.onUpSwipeRelease()
                }
            })
            refreshLayout.setNoResultView(includeEmptyContent.root)
        }
    }


    /**
     * Scroll start is reported when a drag begins, and scroll completion is reported from
     * onScrolled whenever the list can no longer scroll up, so it can fire repeatedly while the
     * list stays at the top.
     */
    private fun setupRecyclerView() {
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = delegationAdapter
            setHasFixedSize(true)
            addItemDecoration(CellItemDecoration())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            pageScrollListenerRef.get()?.onPageScrollStarted()
                        }
                        else -> {}
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (!recyclerView.canScrollVertically(-1)) {
                        pageScrollListenerRef.get()?.onPageScrollComplete()
                    }
                }
            })
        }
    }

    /**
     * Uses viewLifecycleOwner so the observer is removed with the view and attached again when the
     * view is recreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StartSellRemindManager.getInstance().addReminderUpdateListener(this)

        flashSaleViewModel.flashSaleActivityUiModelListLiveData.observe(viewLifecycleOwner) {
            // Picks the activity at this tab's index. For example, with 3 activities and index 5,
            // getOrNull returns null, the list becomes empty and the no-result view is shown.
            val flashSaleActivity = it.getOrNull(index)
            val productList = flashSaleActivity?.products ?: emptyList()
            delegationAdapter.setData(productList)
            resetLoadingAndEmptyView()
            startTimeForI13n = flashSaleActivity?.startTimeI13NText ?: "na"
        }
    }

    /**
     * Unregisters here rather than in onDestroyView, so reminder updates keep arriving while the
     * fragment is attached but has no view.
     */
    override fun onDetach() {
        StartSellRemindManager.getInstance().removeReminderUpdateListener(this)
        super.onDetach()
    }

    /**
     * Runs on every list emission. It shows the offline toast whatever the data is, switches
     * between the list and the empty view, and always hides the loading view and stops the refresh
     * spinner.
     */
    private fun resetLoadingAndEmptyView() {
        if (!NetworkUtils.isNetworkAvailable) {
            ViewUtils.showFujiToast(
                R.string.shp_error_hint_no_internet,
                Toast.LENGTH_LONG
            )
        }

        if (delegationAdapter.itemCount <= 0) {
            showNoResultView(true)
            binding.recyclerView.visibility = View.INVISIBLE
        } else {
            showNoResultView(false)
            binding.recyclerView.visibility = View.VISIBLE
        }

        binding.includeLoadingView.loadingView.visibility = View.INVISIBLE
        binding.refreshLayout.isRefreshing = false
    }

    override fun onFlashSaleItemClick(position: Int) {
        // A row that is not a FlashSaleProduct is ignored, and no navigation or event logging
        // happens for it.
        val product = delegationAdapter.getItem(position) as? FlashSaleProduct ?: return
        (activity as? ECShoppingActivity)?.let { activity ->
            val fragment = FlashSaleUtils.getFlashSaleFragment(
                product.productId,
                product.searchProductId,
                null
            )
            // Navigation happens only inside an ECShoppingActivity, but the click event below is
            // logged in either case.
            activity.findNavigationController()?.pushChildFragment(fragment)
        }
        YI13NTracker.logEvent(
            "flashsale_item_click",
            ECFlurryParams()
                .contentName(product.startTimeI13NText)
                .targetId(product.productId)
                .targetName(product.title)
                .linkPosition(position)
        )
    }

    /**
     * Only the NOT_YET_START states toggle a reminder; any other state behaves like a plain item
     * tap.
     */
    override fun onFlashSaleItemActionClick(position: Int) {
        val product = delegationAdapter.getItem(position) as? FlashSaleProduct ?: return
        when (product.actionViewState) {
            FlashSaleProduct.ActionViewState.NOT_YET_START,
            FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                val manager = ShpAccountManager.getInstance()
                // The login, notification and exact-alarm checks run in this order. Each failed
                // check shows its prompt and returns without toggling, so the user must tap again
                // after granting.
                if (!manager.isLogin()) {
                    val activity = activity ?: return
                    manager.askUserLogin(activity)
                    return
                }

                if (!NotificationCheckerUtils.areNotificationsEnable()) {
                    try {
                        NotificationCheckerUtils.createNotificationCheckerDialog(requireContext())
                            .show(parentFragmentManager, "notificationCheckerDialog")
                    } catch (ex: IllegalStateException) {
                        // Showing the dialog can throw IllegalStateException, for example after
                        // the fragment manager has saved its state; the exception is logged
                        // instead of crashing.
                        YCrashManager.logHandledException(ex)
                    }
                    return
                }

                if (!AlarmCheckerUtils.canScheduleExactAlarms(requireContext())) {
                    AlarmCheckerUtils.createAlarmCheckerDialog(requireContext())
                        .show(parentFragmentManager, "alarmCheckerDialog")
                    return
                }

                // The coroutine is cancelled when the view is destroyed. The reminder lookup runs
                // on the IO dispatcher; the toggle and the row update happen after it returns.
                viewLifecycleOwner.lifecycle.coroutineScope.launch(defaultCoroutineExceptionHandler()) {
                    val hasReminder = withContext(Dispatchers.IO) {
                        StartSellRemindManager.getInstance().hasReminder(product)
                    }

                    if (hasReminder) {
                        StartSellRemindManager.getInstance().removeReminder(product)
                    } else {
                        StartSellRemindManager.getInstance().addReminder(product)
                    }

                    // Passes the new status: a product that had a reminder now has none, so false
                    // is passed. The position captured at tap time is the row that gets refreshed.
                    product.setActionViewStateWithReminderStatus(requireContext(), !hasReminder)
                    delegationAdapter.notifyItemChanged(position)
                }

                // Logged as soon as the coroutine is launched, before the reminder toggle has
                // finished.
                YI13NTracker.logEvent(
                    "flashsale_notify_click",
                    ECFlurryParams()
                        .contentName(product.startTimeI13NText)
                        .targetId(product.productId)
                        .targetName(product.title)
                        .linkPosition(position)
                )
            }
            else -> {
                onFlashSaleItemClick(position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The assignment makes the let block return Unit, so the elvis branch runs only when there
        // are no arguments. A missing key gives index 0. With no arguments, release builds leave a
        // breadcrumb and keep index 0, while other builds throw IllegalStateException.
        arguments?.let {
            index = it.getInt(ARG_TAB_INDEX, 0)
        } ?: if (ECShoppingApplication.isRelease()) {
            YCrashManager.leaveBreadcrumb("FlashSaleListFragment wihtout incorrect arguments")
        } else {
            error("FlashSaleListFragment wihtout incorrect arguments")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // root.
        _binding = ShpFragmentFlashSaleListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clears the listeners and detaches the adapter so the adapter, which outlives the view, stops
     * referencing the old views. The binding is cleared last, after these calls have used it.
     */
    override fun onDestroyView() {
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        binding.includeEmptyContent.optionButton.setOnClickListener(null)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Only type 1 is handled. Rows are matched by searchProductId, not productId, and only the
     * first match is updated. The loop variable shadows the tab index field, and the cast assumes
     * every adapter item is a FlashSaleProduct. Example: with ids "a" and "b", an update for "b"
     * refreshes row 1.
     */
    override fun onReminderItemUpdate(type: Int, flashSaleProductId: String, hasReminder: Boolean) {
        when (type) {
            1 -> {
                for (index in 0 until delegationAdapter.itemCount) {
                    val item = delegationAdapter.getItem(index) as FlashSaleProduct
                    if (item.searchProductId == flashSaleProductId) {
                        item.setActionViewStateWithReminderStatus(requireContext(), hasReminder)
                        delegationAdapter.notifyItemChanged(index)
                        return
                    }
                }
            }
        }
    }

    /**
     * Adds a top margin only above the item at adapter position 0. For example, with a margin of
     * 16 px, position 0 gets a 16 px top offset and every other row gets 0.
     */
    private class CellItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Resolved once per decoration from the application context, not from the RecyclerView's
         * context.
         */
        val margin: Int = ECShoppingApplication.getContext().resources.getDimensionPixelOffset(
            R.dimen.shp_common_margin
        )

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A view with no adapter position (for example, one being removed) gets -1 here, which
            // takes the zero-offset branch.
            val position = parent.getChildAdapterPosition(view)
            val top = if (position == 0) margin else 0

            outRect.set(0, top, 0, 0)
        }
    }
}
