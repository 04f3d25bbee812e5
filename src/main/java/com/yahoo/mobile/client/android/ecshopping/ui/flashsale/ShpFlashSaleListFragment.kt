/*
 * Shows one page of flash-sale products, picking its slice by index from a list held in a view
 * model shared with the parent fragment. Data flows from that LiveData into a delegation adapter,
 * and then into the visibility of the list, the empty view and the loading view. Item taps open a
 * product page. Action taps on items that have not started yet pass login, notification and
 * exact-alarm checks before toggling a start-sell reminder. Reminder changes made elsewhere come
 * back through the reminder manager's listener. Refresh, up-swipe and scroll events are forwarded
 * to weakly held host listeners.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFlashSaleListBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleProductAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnFlashSaleItemClickListener
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpUpDownSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.main.ShpDealsMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.viewmodel.ShpFlashSaleListViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.viewmodel.ShpFlashSaleViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpAlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpChallengeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlashSaleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShpFlashSaleListFragment :
    ShpFragment(),
    OnFlashSaleItemClickListener,
    ShpStartSellRemindManager.OnReminderItemUpdateListener {

    /**
     * Scoped to the parent fragment, so this fragment must be nested in one. Sibling pages share
     * the same activity list and each reads only its own index.
     */
    private val flashSaleViewModel by viewModels<ShpFlashSaleViewModel>(
        ownerProducer = { parentFragment as ViewModelStoreOwner }
    )

    private val viewModel by viewModels<ShpFlashSaleListViewModel>()

    private var _binding: ShpFragmentFlashSaleListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    private val binding get() = _binding!!

    /**
     * Position of this page's activity in the shared list; stays 0 when no arguments were
     * supplied.
     */
    private var index: Int = 0

    private var pageScrollListenerRef = WeakReference<ShpChallengeUtils.OnPageScrollListener?>(null)
    private var flashSaleListRefreshListenerRef = WeakReference<OnFlashSaleListRefreshListener?>(null)
    private var upSwipeListenerRef = WeakReference<ShpUpDownSwipeRefreshLayout.OnUpSwipeListener?>(null)

    /**
     * Outlives the view: it is created once, in the first onViewCreated, and reused when the view
     * is recreated.
     */
    internal lateinit var delegationAdapter: ShpDelegationAdapter

    private fun createAdapter() = ShpDelegationAdapter().apply {
        addAdapterDelegate(
            R.layout.shp_listitem_flash_sale_product,
            ShpFlashSaleProductAdapterDelegate(this@ShpFlashSaleListFragment)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so this is null only when the arguments
        // bundle itself is absent.
        val argIndex = arguments?.getInt(TAG_INDEX)
        if (argIndex == null) {
            // In non-release builds this throws IllegalStateException. Release builds only leave a
            // breadcrumb and keep index 0.
            check(ECSuperEnvironment.buildType.isRelease()) { "FlashSaleListFragment wihtout incorrect arguments" }
            YCrashManager.leaveBreadcrumb("FlashSaleListFragment wihtout incorrect arguments")
            return
        } else {
            index = argIndex
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ShpFragmentFlashSaleListBinding.inflate(
        inflater,
        container,
        false
    ).also {
        _binding = it
    }.root

    override fun onDestroyView() {
        // Listeners and the adapter are detached before the binding is dropped, so the retained
        // adapter and fragment are not held by the destroyed views.
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        binding.includeEmptyContent.optionButton.setOnClickListener(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Pairs with the registration in onViewCreated; removal waits until detach, not view
        // destruction.
        ShpStartSellRemindManager.getInstance().removeReminderUpdateListener(this)
        super.onDetach()
    }

    override fun onFlashSaleItemClick(position: Int) {
        // Positions that don't hold a ShpFlashSaleProduct are ignored.
        val item = (delegationAdapter.getItem(position) as? ShpFlashSaleProduct) ?: return
        val activity = activity as? ECShoppingActivity

        if (activity != null) {
            val flashSaleFragment = ShpFlashSaleUtils.getFlashSaleFragment(item.productId, item.searchProductId, null)
            activity?.findNavigationController()
                ?.pushChildFragment(flashSaleFragment)
        }
        // Logged even when the host activity is not an ECShoppingActivity and no navigation
        // happened.
        flashSaleViewModel.tracker.logFlashSaleItemClick(item, position)
    }

    override fun onFlashSaleItemActionClick(position: Int) {
        val item = (delegationAdapter.getItem(position) as? ShpFlashSaleProduct) ?: return
        // 未開賣，收藏或取消
        if (item.actionViewState == ShpFlashSaleProduct.ActionViewState.NOT_YET_START ||
            item.actionViewState == ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
        ) {
            // The checks run in order: login, notification permission, exact-alarm permission. The
            // first one that fails shows its prompt and ends the click without touching the
            // reminder.
            if (!ShpAccountManager.getInstance().isLogin()) {
                ShpAccountManager.getInstance().askUserLogin(activity ?: return)
                return
            }
            if (!ShpNotificationCheckerUtils.areNotificationsEnable()) {
                try {
                    val dialog = ShpNotificationCheckerUtils.createNotificationCheckerDialog(
                        requireContext(),
                        ShpNotificationCheckerUtils.NotificationCheckerType.FlashSale
                    )
                    dialog.show(parentFragmentManager, "notificationCheckerDialog")
                } catch (e: IllegalStateException) {
                    YCrashManager.logHandledException(e)
                }
                return
            }
            if (!ShpAlarmCheckerUtils.canScheduleExactAlarms(requireContext())) {
                val dialog = ShpAlarmCheckerUtils.createAlarmCheckerDialog(requireContext())
                dialog.show(parentFragmentManager, "alarmCheckerDialog")
                return
            }

            // Runs on the view lifecycle, so it is cancelled if the view is destroyed mid-toggle.
            // The tracking call below runs right away, before this finishes.
            viewLifecycleOwner.lifecycle.coroutineScope.launch(defaultCoroutineExceptionHandler()) {
                // The reminder lookup happens on the IO dispatcher; adding or removing then runs
                // back on the lifecycle scope's dispatcher.
                val hasReminder = withContext(Dispatchers.IO) {
                    ShpStartSellRemindManager.getInstance().hasReminder(item)
                }
                if (hasReminder) {
                    ShpStartSellRemindManager.getInstance().removeReminder(item)
                } else {
                    ShpStartSellRemindManager.getInstance().addReminder(item)
                }

                // The new state is the inverse of what was found. For example, if hasReminder was
                // true, the reminder is removed and the item is drawn as not reminded.
                item.setActionViewStateWithReminderStatus(hasReminder.not())
                delegationAdapter.notifyItemChanged(position)
            }
            viewModel.tracker.logNotifyClick(item, position)
        } else {
            // Any other action state behaves like a plain item tap.
            onFlashSaleItemClick(position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!this::delegationAdapter.isInitialized) {
            delegationAdapter = createAdapter()
        }
        setupNoResultView()
        setupPullToRefreshView()
        setupRecyclerView()
        ShpStartSellRemindManager.getInstance().addReminderUpdateListener(this)
        flashSaleViewModel.flashSaleActivityUiModelListLiveData.observe(viewLifecycleOwner) {
            // If the list has 3 activities and index is 1, the second activity's products are
            // shown. An index of 5 yields null here, then an empty list and the empty view.
            val result = it.getOrNull(index)?.products.orEmpty()
            delegationAdapter.setData(result)
            resetLoadingAndEmptyView()
        }
    }

    override fun onReminderItemUpdate(type: Int, id: String, hasReminder: Boolean) {
        // Only updates of type 1 are applied; all others are ignored.
        if (type != 1) return

        // Finds the first product whose searchProductId matches, redraws only that row and stops.
        for (index in 0..delegationAdapter.itemCount) {
            val uiModel = delegationAdapter.getItem(index) as? ShpFlashSaleProduct ?: continue
            if (uiModel.searchProductId == id) {
                uiModel.setActionViewStateWithReminderStatus(hasReminder)
                delegationAdapter.notifyItemChanged(index)
                break
            }
        }
    }

    private fun resetLoadingAndEmptyView() {
        // The offline toast appears on every data emission while offline, even when cached data is
        // shown.
        if (!ShpNetworkUtils.isNetworkAvailable()) {
            ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
        }
        // The empty view and the list are mutually exclusive. The loading spinner and refresh
        // indicator are cleared in both cases.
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

    private fun setupNoResultView() {
        binding.includeEmptyContent.noResultText.text = resources.getString(R.string.shp_flash_sale_no_activity)
        binding.includeEmptyContent.noResultImg.setImageResource(R.drawable.shp_ic_no_flash_sale)
        binding.includeEmptyContent.optionButton.visibility = View.VISIBLE
        binding.includeEmptyContent.optionButton.setText(R.string.shp_flash_sale_no_activity_action)
        // Opens the deals main page, but only from a still-valid ECShoppingActivity.
        binding.includeEmptyContent.optionButton.setOnClickListener {
            val activity = activity as? ECShoppingActivity ?: return@setOnClickListener
            if (!activity.isValid()) return@setOnClickListener
            activity?.findNavigationController()
                ?.pushChildFragment(ShpDealsMainFragment.newInstance())
        }
    }

    private fun setupPullToRefreshView() {
        // The gesture is only forwarded to the host. The indicator stays on until the next data
        // emission reaches resetLoadingAndEmptyView, so it keeps spinning if the host listener is
        // gone.
        binding.refreshLayout.setOnRefreshListener {
            flashSaleListRefreshListenerRef.get()?.onRefresh()
        }
        binding.refreshLayout.setOnUpSwipeListener(object : ShpUpDownSwipeRefreshLayout.OnUpSwipeListener {
            override fun onUpSwipeRelease() {
                upSwipeListenerRef.get()?.onUpSwipeRelease()
            }
        })
        binding.refreshLayout.setNoResultView(binding.includeEmptyContent.root)
    }

    private fun setupRecyclerView() = with(binding.recyclerView) {
        layoutManager = LinearLayoutManager(context)
        adapter = delegationAdapter
        setHasFixedSize(true)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires once when the user starts dragging, not on flings or settling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    pageScrollListenerRef.get()?.onPageScrollStarted()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Reports completion whenever a scroll leaves the list unable to scroll further
                // up, so it can fire repeatedly while the list is at the top.
                if (!recyclerView.canScrollVertically(-1)) {
                    pageScrollListenerRef.get()?.onPageScrollComplete()
                }
            }
        })
    }

    /**
     * Held weakly, so the caller must keep its own strong reference or refresh gestures are
     * silently dropped. The same applies to the two setters below.
     */
    fun setOnFlashSaleListRefreshListener(flashSaleListRefreshListener: OnFlashSaleListRefreshListener) {
        flashSaleListRefreshListenerRef = WeakReference(flashSaleListRefreshListener)
    }

    fun setOnPageScrollListener(pageScrollListener: ShpChallengeUtils.OnPageScrollListener) {
        this.pageScrollListenerRef = WeakReference(pageScrollListener)
    }

    fun setOnUpSwipeListener(upSwipeListener: ShpUpDownSwipeRefreshLayout.OnUpSwipeListener) {
        this.upSwipeListenerRef = WeakReference(upSwipeListener)
    }

    interface OnFlashSaleListRefreshListener {
        fun onRefresh()
    }

    companion object {
        private const val TAG_INDEX = "tag_index"

        /**
         * The index travels in the arguments bundle, so a fragment recreated by the system still
         * finds its page.
         */
        fun newInstance(index: Int) = ShpFlashSaleListFragment().apply {
            arguments = bundleOf(
                TAG_INDEX to index
            )
        }
    }
}
