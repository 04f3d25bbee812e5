/*
 * Shows the signed-in user's coupons as one of two types (shopping or store) in one of two modes
 * (unused or used), with a Compose top bar that switches mode and redeems codes. onCreate reads
 * the type and mode, preferring saved state, and builds both adapters and both mode view models
 * for that type up front. couponMode then picks which view model is observed and which adapter is
 * attached to the RecyclerView. View-state observers push append, update, clear, empty and loading
 * states into that adapter and toggle the loading, empty and list views. A shared
 * ShpMyCouponListViewModel holds the top-bar state: dropdown, selected index, coupon count, redeem
 * input and toast messages. onCreate must finish before the view callbacks, which read the
 * lateinit view models.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMyCouponListBinding
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponAcquireListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplySingleItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpRedeemSuccessDialog
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter.ShpCouponListDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter.ShpStoreUnusedCouponListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter.ShpStoreUsedCouponListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter.ShpUnusedCouponListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter.ShpUsedCouponListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter.uimodel.ShpCouponListUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables.ShpMyCouponTopBar
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.decoration.ShpCellItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.ShpMyCouponShoppingUnusedViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.ShpMyCouponShoppingUsedViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.ShpMyCouponStoreUnusedViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.ShpMyCouponStoreUsedViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.ShpMyCouponViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewstate.ShpShoppingCouponListViewState
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewstate.ShpStoreCouponListViewState
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.viewmodels.ShpMyCouponListViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepositoryImpl
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Acts as the adapters' ShpCouponListDelegate, so adapters call back into loadCoupons and
 * onCouponItemClicked, and as the SwipeRefreshLayout listener for pull-to-refresh.
 */
class ShpMyCouponListFragment :
    ShpFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ShpCouponListDelegate {

    companion object {
        /**
         * The same keys are used for the creation arguments and for onSaveInstanceState, so
         * onCreate can read either bundle the same way.
         */
        private const val ARGUMENT_COUPON_MODE = "coupon_mode"
        private const val ARGUMENT_COUPON_TYPE = "coupon_type"

        /**
         * Both enums are stored as Serializable; with no arguments given, the fragment opens
         * unused shopping coupons.
         */
        fun newInstance(
            couponMode: ShpCouponMode = ShpCouponMode.UNUSED,
            couponType: ShpCouponType = ShpCouponType.SHOPPING
        ): ShpMyCouponListFragment {
            val fragment = ShpMyCouponListFragment()
            fragment.arguments = bundleOf(
                ARGUMENT_COUPON_MODE to couponMode,
                ARGUMENT_COUPON_TYPE to couponType
            )
            return fragment
        }
    }

    /**
     * Holds one adapter per mode. Both are created together in initAdapters, so switching mode
     * only swaps the attached adapter and keeps each list's loaded data.
     */
    private data class CouponAdapters(
        var unusedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null,
        var usedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    ) {
        /**
         * Called from onDestroy to drop the adapters, which keep a reference to this fragment as
         * their delegate.
         */
        fun release() {
            unusedAdapter = null
            usedAdapter = null
        }
    }

    /**
     * Each observer is kept as a single field instance. Calling observe again with the same view
     * lifecycle owner then adds no second registration, even though updateObserver runs on every
     * start and every mode switch.
     */
    private val shoppingCouponListViewStateObserver =
        Observer<ShpShoppingCouponListViewState> { renderShoppingCouponList(it) }
    private val shpStoreCouponListViewStateObserver =
        Observer<ShpStoreCouponListViewState> { renderShpStoreCouponList(it) }
    /**
     * Screen-level state for the top bar, built through a factory that is given a new
     * acquire-coupon repository.
     */
    private val viewModel by viewModels<ShpMyCouponListViewModel> {
        ShpMyCouponListViewModel.provideFactory(ShpAcquireCouponRepositoryImpl())
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: ShpFragmentMyCouponListBinding? = null
    lateinit var unusedCouponViewModel: ShpMyCouponViewModel
    private lateinit var usedCouponViewModel: ShpMyCouponViewModel
    private var couponMode = ShpCouponMode.UNUSED
    private var couponType = ShpCouponType.SHOPPING

    private val binding get() = _binding!!
    private val couponAdapters = CouponAdapters()

    /**
     * Any mode other than USED falls back to the unused view model.
     */
    private val currentViewModel: ShpMyCouponViewModel
        get() = if (couponMode == ShpCouponMode.USED) {
            usedCouponViewModel
        } else {
            unusedCouponViewModel
        }

    private val currentAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?
        get() = if (couponMode == ShpCouponMode.USED) {
            couponAdapters.usedAdapter
        } else {
            couponAdapters.unusedAdapter
        }

    private fun cleanupAdapters() {
        couponAdapters.release()
    }

    /**
     * Only the shopping type in unused mode gets an empty-state button, and it opens the coupon
     * acquire list. Every other combination yields null, which hides the button in
     * updateNoResultView. Each read builds a new listener.
     */
    private val noResultButtonClickListener: View.OnClickListener?
        get() = when (couponType) {
            ShpCouponType.SHOPPING -> {
                when (couponMode) {
                    ShpCouponMode.UNUSED -> {
                        View.OnClickListener {
                            val targetFragment = ShpCouponAcquireListFragment
                                .newInstance()
                            navigateToTargetFragment(targetFragment)
                        }
                    }

                    ShpCouponMode.USED -> null
                }
            }

            ShpCouponType.STORE -> null
        }

    /**
     * The empty-state message depends only on mode; the image and button label are the same for
     * every mode and type.
     */
    @get:StringRes
    private val noResultTextStringId: Int
        get() = when (couponMode) {
            ShpCouponMode.UNUSED -> R.string.shp_coupon_no_acquired_coupon
            ShpCouponMode.USED -> R.string.shp_coupon_no_history_record
        }

    @get:DrawableRes
    private val noResultImageResourceId: Int
        get() = R.drawable.shp_ic_no_coupon

    @get:StringRes
    private val noResultButtonResourceId: Int
        get() = R.string.shp_coupon_no_acquired_coupon_option

    /**
     * The store unused adapter also takes a callback that opens a web page built from whatever
     * value the adapter passes.
     */
    private fun initAdapters(couponType: ShpCouponType) {
        when (couponType) {
            ShpCouponType.SHOPPING -> {
                couponAdapters.apply {
                    unusedAdapter = ShpUnusedCouponListAdapter(this@ShpMyCouponListFragment)
                    usedAdapter = ShpUsedCouponListAdapter(this@ShpMyCouponListFragment)
                }
            }

            ShpCouponType.STORE -> {
                couponAdapters.apply {
                    unusedAdapter = ShpStoreUnusedCouponListAdapter(this@ShpMyCouponListFragment) {
                        navigateToTargetFragment(ShpWebPageFragment.newInstance(it))
                    }
                    usedAdapter = ShpStoreUsedCouponListAdapter(this@ShpMyCouponListFragment)
                }
            }
        }
    }

    /**
     * ViewModelProvider is scoped to this fragment, so get returns the existing instance when the
     * fragment is recreated and the loaded data survives. The factory is used only when no
     * instance exists yet.
     */
    private fun initUnusedViewModel(couponType: ShpCouponType): ShpMyCouponViewModel =
        when (couponType) {
            ShpCouponType.SHOPPING -> ViewModelProvider(
                this,
                ShpMyCouponShoppingUnusedViewModel.provideFactory(
                    ShpAccountManager.getInstance()
                )
            ).get(ShpMyCouponShoppingUnusedViewModel::class.java)

            ShpCouponType.STORE -> ViewModelProvider(
                this,
                ShpMyCouponStoreUnusedViewModel.provideFactory(
                    ShpAccountManager.getInstance()
                )
            ).get(ShpMyCouponStoreUnusedViewModel::class.java)
        }

    private fun initUsedViewModel(couponType: ShpCouponType): ShpMyCouponViewModel =
        when (couponType) {
            ShpCouponType.SHOPPING -> ViewModelProvider(
                this,
                ShpMyCouponShoppingUsedViewModel.provideFactory(
                    ShpAccountManager.getInstance()
                )
            ).get(ShpMyCouponShoppingUsedViewModel::class.java)

            ShpCouponType.STORE -> ViewModelProvider(
                this,
                ShpMyCouponStoreUsedViewModel.provideFactory(
                    ShpAccountManager.getInstance()
                )
            ).get(ShpMyCouponStoreUsedViewModel::class.java)
        }

    /**
     * Navigation happens only when the host is an ECShoppingActivity and both it and this fragment
     * pass isValid; otherwise the request is dropped.
     */
    private fun navigateToTargetFragment(targetFragment: ShpFragment) {
        (activity as? ECShoppingActivity)?.let {
            if (it.isValid() && isValid()) {
                findNavigationController()?.pushChildFragment(targetFragment)
            }
        }
    }

    /**
     * index is compared with couponMode.value, so reselecting the current option returns at once,
     * and an index with no matching mode is ignored. The mode is updated before
     * updateViewComponent, so the observer, adapter and empty view all follow the new mode. Only
     * then is the new mode's data refreshed and the screen logged.
     */
    internal fun onClickFilterDropdownMenuItem(index: Int) {
        if (couponMode.value == index) return
        val couponMode = ShpCouponMode.lookUpCouponMode(index) ?: return
        updateCouponMode(couponMode)
        updateViewComponent()
        viewModel.selectFilter(index)
        currentViewModel.refreshData(true)
        performLogScreen("onSortClicked")
    }

    /**
     * Hides the loading overlay and stops the pull-to-refresh spinner, then shows the empty view
     * in place of the list.
     */
    private fun renderEmptyView() {
        binding.ecLoadingViewLayout.loadingContainer.visibility = View.INVISIBLE
        binding.refreshLayout.isRefreshing = false
        binding.includeEmptyContent.noResultView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.INVISIBLE
        updateCouponCount()
    }

    /**
     * Mirrors renderEmptyView but shows the list; both refresh the coupon count after the load
     * ends.
     */
    private fun renderListView() {
        binding.ecLoadingViewLayout.loadingContainer.visibility = View.INVISIBLE
        binding.refreshLayout.isRefreshing = false
        binding.includeEmptyContent.noResultView.visibility = View.INVISIBLE
        binding.recyclerView.visibility = View.VISIBLE
        updateCouponCount()
    }

    /**
     * Both shopping view models feed this one method. Appends and clears go to currentAdapter cast
     * to the adapter class for the state's mode. If the attached adapter is not that class, the
     * as? cast gives null and the content change is dropped.
     */
    private fun renderShoppingCouponList(viewState: ShpShoppingCouponListViewState) {
        when (viewState) {
            is ShpShoppingCouponListViewState.AppendCoupon -> {
                when (viewState.couponMode) {
                    ShpCouponMode.UNUSED -> {
                        (currentAdapter as? ShpUnusedCouponListAdapter)
                            ?.appendCoupon(
                                viewState.isContainSupplierCoupon(),
                                viewState.couponList
                            )
                    }

                    ShpCouponMode.USED -> {
                        (currentAdapter as? ShpUsedCouponListAdapter)
                            ?.appendCoupon(viewState.couponList)
                    }
                }
                // Visibility changes only when the state's mode matches the shown mode and the
                // fragment holds shopping coupons, so a late state from the other mode's view
                // model does not swap the views.
                if (couponMode == viewState.couponMode &&
                    couponType == ShpCouponType.SHOPPING
                ) {
                    renderListView()
                }
            }

            is ShpShoppingCouponListViewState.ShowBottomLoadingView -> {
                // Only the unused shopping adapter has a bottom loading row.
                if (viewState.couponMode == ShpCouponMode.UNUSED) {
                    (currentAdapter as? ShpUnusedCouponListAdapter)?.appendLoadingView()
                }
            }

            is ShpShoppingCouponListViewState.ShowEmptyCoupon -> {
                if (couponMode == viewState.couponMode &&
                    couponType == ShpCouponType.SHOPPING
                ) {
                    renderEmptyView()
                }
            }

            is ShpShoppingCouponListViewState.ClearData -> {
                when (viewState.couponMode) {
                    ShpCouponMode.UNUSED -> {
                        (currentAdapter as? ShpUnusedCouponListAdapter)?.clearData()
                    }

                    ShpCouponMode.USED -> {
                        (currentAdapter as? ShpUsedCouponListAdapter)?.clearData()
                    }
                }
            }

            is ShpShoppingCouponListViewState.StartLoading -> {
                if (couponMode == viewState.couponMode &&
                    couponType == ShpCouponType.SHOPPING
                ) {
                    binding.ecLoadingViewLayout.loadingContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * For store coupons, the used list grows through AppendCoupon while the unused list is
     * replaced through UpdateCoupon. Each branch acts only on its own mode.
     */
    private fun renderShpStoreCouponList(viewState: ShpStoreCouponListViewState) {
        when (viewState) {
            is ShpStoreCouponListViewState.AppendCoupon -> {
                if (viewState.couponMode == ShpCouponMode.USED) {
                    (currentAdapter as? ShpStoreUsedCouponListAdapter)
                        ?.appendCoupon(viewState.storeCoupons)
                }
                if (couponMode == viewState.couponMode &&
                    couponType == ShpCouponType.STORE
                ) {
                    renderListView()
                }
            }

            is ShpStoreCouponListViewState.UpdateCoupon -> {
                if (viewState.couponMode == ShpCouponMode.UNUSED) {
                    (currentAdapter as? ShpStoreUnusedCouponListAdapter)
                        ?.updateCoupon(viewState.storeCoupons)
                }
                if (couponMode == viewState.couponMode &&
                    couponType == ShpCouponType.STORE
                ) {
                    renderListView()
                }
            }

            is ShpStoreCouponListViewState.ShowCouponsIsEmpty -> {
                if (couponMode == viewState.couponMode &&
                    couponType == ShpCouponType.STORE
                ) {
                    renderEmptyView()
                }
            }

            is ShpStoreCouponListViewState.ClearData -> {
                // Only the used store list is cleared here; the unused store list is refreshed by
                // UpdateCoupon replacing its contents.
                if (viewState.couponMode == ShpCouponMode.USED) {
                    (currentAdapter as? ShpStoreUsedCouponListAdapter)?.clearData()
                }
            }

            is ShpStoreCouponListViewState.StartLoading -> {
                if (couponMode == viewState.couponMode &&
                    couponType == ShpCouponType.STORE
                ) {
                    binding.ecLoadingViewLayout.loadingContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The counter is shown only in unused mode, so only then is the current view model's valid
     * total pushed to the top bar.
     */
    private fun updateCouponCount() {
        if (couponMode == ShpCouponMode.UNUSED) {
            viewModel.setCouponCounts(currentViewModel.getValidTotal())
        }
    }

    /**
     * Keeps the counter's visibility tied to the mode whenever the mode is set, including the
     * first time in onCreate.
     */
    private fun updateCouponMode(couponMode: ShpCouponMode) {
        this.couponMode = couponMode
        viewModel.setCounterTextVisible(couponMode == ShpCouponMode.UNUSED)
    }

    private fun updateFilterBar() {
        updateCouponCount()
    }

    /**
     * When there is no button action, the button is made INVISIBLE rather than GONE, so it keeps
     * its space in the layout.
     */
    private fun updateNoResultView() {
        binding.includeEmptyContent.noResultText.text = getString(noResultTextStringId)
        binding.includeEmptyContent.noResultImg.setImageResource(noResultImageResourceId)
        if (noResultButtonClickListener != null) {
            binding.includeEmptyContent.optionButton.visibility = View.VISIBLE
            binding.includeEmptyContent.optionButton.setText(noResultButtonResourceId)
            binding.includeEmptyContent.optionButton.setOnClickListener(noResultButtonClickListener)
        } else {
            binding.includeEmptyContent.optionButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Subscribes the matching shared observer to the current view model's list state. An earlier
     * view model stays subscribed until the view is destroyed, so states from both modes can
     * arrive; the render methods filter them by mode.
     */
    private fun updateObserver() {
        currentViewModel.let {
            when (it) {
                is ShpMyCouponShoppingUnusedViewModel ->
                    it.listViewState.observe(
                        viewLifecycleOwner,
                        shoppingCouponListViewStateObserver
                    )

                is ShpMyCouponShoppingUsedViewModel ->
                    it.listViewState.observe(
                        viewLifecycleOwner,
                        shoppingCouponListViewStateObserver
                    )

                is ShpMyCouponStoreUnusedViewModel ->
                    it.listViewState.observe(
                        viewLifecycleOwner,
                        shpStoreCouponListViewStateObserver
                    )

                is ShpMyCouponStoreUsedViewModel ->
                    it.listViewState.observe(
                        viewLifecycleOwner,
                        shpStoreCouponListViewStateObserver
                    )
            }
        }
    }

    /**
     * The decoration at index 0 is removed before one is added at 0, so the repeated calls from
     * onStart and mode switches do not stack decorations.
     */
    private fun updateRecyclerView() {
        if (binding.recyclerView.itemDecorationCount > 0) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        binding.recyclerView.addItemDecoration(ShpCellItemDecoration(), 0)
        // The adapter is reassigned only when it differs, so an onStart with no mode change keeps
        // the attached list and its scroll position.
        if (binding.recyclerView.adapter != currentAdapter) {
            binding.recyclerView.adapter = currentAdapter
        }
    }

    /**
     * Runs on every start and every mode switch: re-observe, refresh the empty view, attach the
     * right adapter, then update the count.
     */
    private fun updateViewComponent() {
        updateObserver()
        updateNoResultView()
        updateRecyclerView()
        updateFilterBar()
    }

    /**
     * Called back by the adapters. It loads more for both shopping modes but only for the used
     * store mode; the unused store list gets no load from here.
     */
    override fun loadCoupons() {
        when (couponType) {
            ShpCouponType.SHOPPING -> {
                when (couponMode) {
                    ShpCouponMode.UNUSED -> {
                        (unusedCouponViewModel as? ShpMyCouponShoppingUnusedViewModel)
                            ?.loadCoupons()
                    }

                    ShpCouponMode.USED -> {
                        (usedCouponViewModel as? ShpMyCouponShoppingUsedViewModel)
                            ?.loadCoupons()
                    }
                }
            }

            ShpCouponType.STORE -> {
                if (couponMode == ShpCouponMode.USED) {
                    (usedCouponViewModel as? ShpMyCouponStoreUsedViewModel)?.loadCoupons()
                }
            }
        }
    }

    /**
     * Clicks act only in unused mode. A position outside the adapter's dataList, or a shopping row
     * that is not a CouponItem, is ignored.
     */
    override fun onCouponItemClicked(position: Int) {
        when (couponType) {
            ShpCouponType.SHOPPING -> {
                if (couponMode == ShpCouponMode.UNUSED) {
                    val targetFragment = (currentAdapter as? ShpUnusedCouponListAdapter)?.dataList
                        ?.getOrNull(position) ?: return
                    val shoppingCoupon = (targetFragment as? ShpCouponListUiModel.CouponItem) ?: return
                    navigateToTargetFragment(
                        ShpCouponApplySingleItemFragment.newInstance(shoppingCoupon.ecCoupon)
                    )
                }
            }

            ShpCouponType.STORE -> {
                if (couponMode == ShpCouponMode.UNUSED) {
                    val targetFragment = (currentAdapter as? ShpStoreUnusedCouponListAdapter)?.dataList
                        ?.getOrNull(position) ?: return
                    // When the coupon carries a store object, the page is opened with it, using an
                    // empty ID if the store has none. Otherwise it falls back to the coupon's own
                    // storeId.
                    val storeCoupon = targetFragment
                    val fragment = storeCoupon.store?.let {
                        ShpStoreMainPageFragment.newInstance(
                            it.storeId ?: "",
                            it,
                            ShpStoreMainPageFragment.TabType.Product
                        )
                    } ?: ShpStoreMainPageFragment.newInstance(
                        storeCoupon.storeId,
                        ShpStoreMainPageFragment.TabType.Product
                    )
                    navigateToTargetFragment(fragment)
                }
            }
        }
    }

    /**
     * All setup runs only when arguments exist. Saved state is read first, so after recreation the
     * mode last chosen in the dropdown returns rather than the initial one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        if (arguments != null) {
            // Saved state takes precedence over the initial arguments
            var bundle: Bundle? = savedInstanceState
            if (bundle == null) {
                bundle = requireArguments()
            }
            updateCouponMode(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The !! throws if the chosen bundle lacks the mode key or holds a value of
                    // another type.
                    bundle!!.getSerializable(
                        ARGUMENT_COUPON_MODE,
                        ShpCouponMode::class.java
                    )
                } else {
                    bundle!!.getSerializable(ARGUMENT_COUPON_MODE) as? ShpCouponMode
                }!!
            )
            couponType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle!!.getSerializable(
                    ARGUMENT_COUPON_TYPE,
                    ShpCouponType::class.java
                )
            } else {
                bundle!!.getSerializable(ARGUMENT_COUPON_TYPE) as? ShpCouponType
            }!!
            // Adapters must exist before the view is built, because updateRecyclerView and the
            // render methods read them through currentAdapter.
            initAdapters(couponType)
            // Any failure while building either view model is rethrown as an
            // IllegalArgumentException, dropping the original cause.
            try {
                unusedCouponViewModel = initUnusedViewModel(couponType)
                usedCouponViewModel = initUsedViewModel(couponType)
            } catch (e: Exception) {
                throw IllegalArgumentException(
                    "unUsedCouponViewModel == null || usedCouponViewModel == null"
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentMyCouponListBinding.inflate(inflater, container, false)

        // The composition is disposed when the view tree's lifecycle is destroyed, matching the
        // fragment's view lifecycle rather than the fragment's own.
        binding.filterContentLayout.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // Every top-bar value is collected from the shared view model with lifecycle awareness, so
        // collection pauses while the view is stopped.
        binding.filterContentLayout.setContent {
            val expanded =
                viewModel.isFilterDropdownVisible.collectAsStateWithLifecycle()
            val selectedIndex = viewModel.selectedFilterIndex.collectAsStateWithLifecycle()
            val couponsCount = viewModel.couponCounts.collectAsStateWithLifecycle().value
            val counterText = stringResource(R.string.shp_coupon_count, couponsCount)
            val showCounterText = viewModel.isCounterTextVisible.collectAsStateWithLifecycle()
            val currentInput = viewModel.userInputCode.collectAsStateWithLifecycle().value
            val status = viewModel.userInputRedeemStatus.collectAsStateWithLifecycle().value
            // The redeem field appears only when the remote config enables redeeming and the
            // fragment holds shopping coupons.
            val showRedeemEditText = ShpConfigManager.isEnableCouponRedeem() &&
                couponType == ShpCouponType.SHOPPING

            ShpTheme {
                ShpMyCouponTopBar(
                    options = listOf(
                        stringResource(R.string.shp_coupon_can_use),
                        stringResource(R.string.shp_coupon_history_record)
                    ),

                    expanded = expanded,
                    selectedIndex = selectedIndex,
                    onChangeMenuVisible = { isDropdownMenuExpanded ->
                        viewModel.setFilterDropdownVisible(isDropdownMenuExpanded)
                    },

                    counterText = counterText,
                    showCounterText = showCounterText.value,

                    redeemStatus = status,
                    textInputText = currentInput,
                    onTextChanged = { userInputCode -> viewModel.setUserInputCode(userInputCode) },
                    onActionButtonClicked = {
                        viewModel.onRedeemButtonClicked { coupon ->
                            context?.let { context ->
                                val title = string(R.string.shp_coupon_redeem_coupon_title)
                                // On a successful redeem, a dialog is shown. Its callback opens
                                // the apply page only for a non-null redeemed coupon.
                                ShpRedeemSuccessDialog().show(
                                    context,
                                    title,
                                    coupon,
                                    { redeemedCoupon ->
                                        if (redeemedCoupon != null) {
                                            findNavigationController()?.pushChildFragment(
                                                ShpCouponApplySingleItemFragment.newInstance(redeemedCoupon)
                                            )
                                        }
                                    }
                                )
                                // The unused list is refreshed after any successful redeem, even
                                // when the used mode is shown, because new coupons land in the
                                // unused list.
                                unusedCouponViewModel.refreshData(true)
                            }
                        }
                    },

                    enableButtonInteraction = remember(status, currentInput) {
                        { status != RedeemStatus.Loading && currentInput.isNotEmpty() }
                    },
                    onClickItem = this@ShpMyCouponListFragment::onClickFilterDropdownMenuItem,
                    showRedeemEditText = showRedeemEditText
                )
            }
        }

        val view = binding.root
        return view
    }

    /**
     * Adapters outlive the view, since they are kept across onDestroyView, and are released only
     * here.
     */
    override fun onDestroy() {
        cleanupAdapters()
        super.onDestroy()
    }

    /**
     * The refresh listener and adapter are detached before the binding is dropped, so the old view
     * no longer holds this fragment or the adapters.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        _binding = null
    }

    /**
     * Logging is delegated to whichever mode's view model is current.
     */
    override fun onLogScreen(triggerFrom: String) {
        currentViewModel.logScreen()
    }

    /**
     * Pull-to-refresh reloads only the current mode.
     */
    override fun onRefresh() {
        currentViewModel.refreshData(true)
    }

    /**
     * The mode saved here is the live one, which may differ from the creation argument after a
     * dropdown switch.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ARGUMENT_COUPON_TYPE, couponType)
        outState.putSerializable(ARGUMENT_COUPON_MODE, couponMode)
    }

    /**
     * Re-runs the full view sync on every start, so the attached adapter and empty view always
     * match the current mode.
     */
    override fun onStart() {
        super.onStart()
        updateViewComponent()
    }

    /**
     * The observer is registered before refreshData below, so the states from that first load
     * reach this view. LiveData delivers them only while the view lifecycle is at least started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateObserver()
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setNoResultView(binding.includeEmptyContent.noResultView)
        binding.recyclerView.layoutManager = LinearLayoutManager(getActivity())

        // Toast messages are collected in the view's lifecycle scope, so collection stops when the
        // view is destroyed. Each pair gives the two arguments of showFujiToast.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.fujiMessageSharedFlow.collectLatest {
                ShpViewUtils.showFujiToast(it.first, it.second)
            }
        }
        // The first load passes false, while the dropdown, pull-to-refresh and redeem paths pass
        // true.
        currentViewModel.refreshData(false)
    }
}
