/*
 * Shows the user's coupons for one coupon type, switching between an unused list and a used
 * history. onCreate reads the mode and type from saved state or arguments and creates one view
 * model per mode; currentViewModel picks between them by couponMode. When the fragment starts, or
 * the mode changes from the filter-bar popup, updateViewComponent rebinds the count observer, the
 * empty view, the item decoration, the adapter and the filter text to the current view model, and
 * a mode change then triggers refreshData. Each count emission hides the loading view and chooses
 * between the list and the empty view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMyCouponListBinding
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.MyCouponShoppingUnusedViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.MyCouponShoppingUsedViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.MyCouponStoreUnusedViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.MyCouponStoreUsedViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel.MyCouponViewModel
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.view.MNCSortPopupWindow

class MyCouponListFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * 我的優惠券，可使用/使用紀錄
     */
    enum class CouponMode(val modeId: Int) {
        UNUSED (0),
        USED (1)
        ;

        companion object {
            /**
             * Built from values(), so it maps 0 to UNUSED and 1 to USED.
             */
            private val relationMap = values().associateBy(CouponMode::modeId)

            /**
             * Any unknown id falls back to UNUSED; for example, 2 returns UNUSED.
             */
            fun lookUpCouponMode(modeId: Int): CouponMode {
                return relationMap.getOrDefault(modeId, UNUSED)
            }
        }
    }

    /**
     * 我的優惠券，優惠券類型
     */
    enum class CouponType {
        SHOPPING,
        STORE
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: ShpFragmentMyCouponListBinding? = null

    /**
     * Changed only by onCreate restoring state and by a pick in the filter popup; it decides which
     * view model is current.
     */
    internal var couponMode = CouponMode.UNUSED
        private set

    /**
     * Fixed once onCreate has run; it picks the concrete class of both view models.
     */
    var couponType = CouponType.SHOPPING
        private set

    /**
     * Assigned in onCreate only when arguments are present, which newInstance always provides;
     * reading currentViewModel before then throws.
     */
    private lateinit var unusedCouponViewModel: MyCouponViewModel

    private lateinit var usedCouponViewModel: MyCouponViewModel

    internal val currentViewModel: MyCouponViewModel
        get() = when (couponMode) {
            CouponMode.UNUSED -> unusedCouponViewModel
            CouponMode.USED -> usedCouponViewModel
        }

    private var filterPopupWindow: MNCSortPopupWindow? = null

    /**
     * mutate() gives this instance its own drawable state, so the tint applied in onCreate stays
     * off other users of the same resource.
     */
    private val arrowDrawable =
        R.drawable.shp_ic_attribute_triangle.drawable().mutate()

    /**
     * Throws a NullPointerException if read outside the view's lifetime.
     */
    private val binding
        get() = _binding!!

    /**
     * ViewModelProvider(this) scopes the instance to this fragment, so it can outlive a re-created
     * fragment; the delegator is set on every call so it points at the current fragment.
     */
    private fun initUnusedViewModel(couponType: CouponType): MyCouponViewModel {
        val viewModel = when (couponType) {
            CouponType.SHOPPING -> {
                ViewModelProvider(this)[MyCouponShoppingUnusedViewModel::class.java]
            }
            CouponType.STORE -> {
                ViewModelProvider(this)[MyCouponStoreUnusedViewModel::class.java]
            }
        }
        viewModel.setNavigationDelegator(navigationDelegator)
        return viewModel
    }

    private fun initUsedViewModel(couponType: CouponType): MyCouponViewModel {
        val viewModel = when (couponType) {
            CouponType.SHOPPING -> {
                ViewModelProvider(this)[MyCouponShoppingUsedViewModel::class.java]
            }
            CouponType.STORE -> {
                ViewModelProvider(this)[MyCouponStoreUsedViewModel::class.java]
            }
        }
        viewModel.setNavigationDelegator(navigationDelegator)
        return viewModel
    }

    /**
     * Only the unused list shows a count; INVISIBLE keeps the header's layout space in used mode.
     */
    private fun updateCouponCount() {
        if (couponMode == CouponMode.UNUSED) {
            binding.itemCount.visibility = View.VISIBLE
            binding.itemCount.text = getString(
                R.string.shp_coupon_count,
                currentViewModel.validTotal
            )
        } else {
            binding.itemCount.visibility = View.INVISIBLE
        }
    }

    private fun updateFilterBar() {
        if (couponMode == CouponMode.UNUSED) {
            binding.filterBar.text =
                getString(R.string.shp_coupon_can_use)
        } else {
            binding.filterBar.text =
                getString(R.string.shp_coupon_history_record)
        }
        // The arrow goes at the end of the text and carries the tint set in onCreate.
        binding.filterBar.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            arrowDrawable,
            null
        )
        updateCouponCount()
    }

    private fun updateNoResultView() {
        binding.includeEmptyContent.noResultText.setText(getString(currentViewModel.noResultTextStringId))
        binding.includeEmptyContent.noResultImg.setImageResource(currentViewModel.noResultImageResourceId)
        // The action button appears only when the view model supplies a click listener; its text
        // and handler also come from the view model.
        if (currentViewModel.noResultButtonClickLister != null) {
            binding.includeEmptyContent.optionButton.visibility = View.VISIBLE
            binding.includeEmptyContent.optionButton.setText(currentViewModel.noResultButtonResourceId)
            binding.includeEmptyContent.optionButton.setOnClickListener(currentViewModel.noResultButtonClickLister)
        } else {
            binding.includeEmptyContent.optionButton.visibility = View.INVISIBLE
        }
    }

    private fun updateRecyclerView() {
        // 列表尚無資料時，先顯示 loading
        if (currentViewModel.adapter.itemCount == 0) {
            binding.ecLoadingViewLayout.loadingContainer.visibility = View.VISIBLE
        }

        // 換成目前 ViewModel 的 item decoration
        if (binding.recyclerView.itemDecorationCount > 0) {
            // Assumes the decoration at index 0 is the one added here on an earlier call, so only
            // one is removed before the current model's decoration is added.
            binding.recyclerView.removeItemDecorationAt(0)
        }
        val viewItemDecoration = currentViewModel.cellItemDecoration
        if (viewItemDecoration != null) {
            binding.recyclerView.addItemDecoration(viewItemDecoration, 0)
        }

        // Skips reassigning an unchanged adapter, so onStart with the same mode keeps the list as
        // it is.
        if (binding.recyclerView.adapter != currentViewModel.adapter) {
            binding.recyclerView.adapter = currentViewModel.adapter
        }
    }

    /**
     * Called from onStart and after a mode switch.
     */
    internal fun updateViewComponent() {
        updateObserver()
        updateNoResultView()
        updateRecyclerView()
        updateFilterBar()
    }

    private fun updateObserver() {
        // This is called again on every mode switch and on each onStart. The observer is
        // registered only on the current view model's LiveData, so a view model that is not
        // current cannot fire it.
        listOf(unusedCouponViewModel, usedCouponViewModel)
            .filter { it !== currentViewModel }
            .forEach { it.itemCountLiveDataView.removeObserver(itemCountObserver) }
        // Registering the same observer again with the same view owner adds nothing. When the view
        // is destroyed, LiveData drops the registration, so a new view's owner can register it
        // again.
        currentViewModel.itemCountLiveDataView.observe(viewLifecycleOwner, itemCountObserver)
    }

    /**
     * Each emission ends both the loading view and the pull-to-refresh spinner. For example, a
     * count of 0 shows the empty view and hides the list, while 3 does the reverse.
     */
    private val itemCountObserver = Observer<Int> { itemCount ->
        // 結束 loading 效果
        binding.ecLoadingViewLayout.loadingContainer.visibility = View.INVISIBLE
        binding.refreshLayout.isRefreshing = false

        if (itemCount == 0) {
            binding.includeEmptyContent.noResultView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.INVISIBLE
        } else {
            binding.includeEmptyContent.noResultView.visibility = View.INVISIBLE
            binding.recyclerView.visibility = View.VISIBLE
        }

        // Refreshes the header as well, since validTotal can change with each load.
        updateCouponCount()
    }

    /**
     * 提供按鈕事件給 ViewModel 進行畫面轉跳, 畫面下壓指定頁面
     */
    private val navigationDelegator = { fragment: ECFragment ->
        val shoppingActivity = activity as? ECShoppingActivity
        if (shoppingActivity != null && shoppingActivity.isValid() && isValid()) {
            // A push happens only when the host is an ECShoppingActivity and both it and this
            // fragment pass isValid; otherwise the request is ignored.
            findNavigationController()?.pushChildFragment(fragment)
        }
    }

    /**
     * Runs after onCreateView, so binding is available. The first load starts here rather than in
     * onStart, so returning to a started fragment does not reload it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        updateObserver()
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setNoResultView(binding.includeEmptyContent.noResultView)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)

        currentViewModel.refreshData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)

        // Saved state is read before arguments, so a mode picked in the popup survives
        // re-creation. A bundle missing either key makes the cast throw.
        if (arguments != null) {
            couponMode = (savedInstanceState ?: requireArguments()).getSerializable(ARG_COUPON_MODE) as CouponMode
            couponType = (savedInstanceState ?: requireArguments()).getSerializable(ARG_COUPON_TYPE) as CouponType
            // Any failure while creating either view model is rethrown as an
            // IllegalArgumentException with a fixed message.
            try {
                unusedCouponViewModel = initUnusedViewModel(couponType)
                usedCouponViewModel = initUsedViewModel(couponType)
            } catch (ex: Exception) {
                throw IllegalArgumentException("unUsedCouponViewModel == null || usedCouponViewModel == null")
            }
        }

        // Tints the shared arrow once per fragment, using the theme's shpLinkActiveAlt color.
        val attrs = requireContext().getStyledAttrs()
        DrawableUtils.tintWithColor(
            arrowDrawable,
            attrs.getColor(R.attr.shpLinkActiveAlt)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentMyCouponListBinding.inflate(inflater, container, false)

        binding.filterBar.setOnClickListener {
            // The popup is created once and reused. Its data and listener are set again on every
            // click, so the current mode is marked as selected.
            if (filterPopupWindow == null) {
                filterPopupWindow = MNCSortPopupWindow(MonocleUtils.getMonocleStyleContext(requireContext()))
            }
            filterPopupWindow?.apply {
                setData(
                    listOf(
                        CouponMode.UNUSED.modeId,
                        CouponMode.USED.modeId
                    ),
                    listOf(
                        getString(R.string.shp_coupon_can_use),
                        getString(R.string.shp_coupon_history_record)
                    ),
                    couponMode.modeId,
                    binding.filterBar.width / 2
                )
                setSortClickListener(object : MNCSortPopupWindow.OnSortClickListener {
                    override fun onSortClicked(
                        sortListView: View,
                        selectedIndex: Int,
                        selectedOptionName: String
                    ) {
                        // Comparing the index with modeId works because the options are listed in
                        // modeId order, 0 then 1. Picking the current mode does nothing.
                        if (couponMode.modeId == selectedIndex) return

                        couponMode = CouponMode.lookUpCouponMode(selectedIndex)

                        // The view is rebound before the refresh so that the loading view and the
                        // observer already belong to the newly selected view model.
                        updateViewComponent()
                        currentViewModel.refreshData()

                        performLogScreen(triggerFrom = "onSortClicked")
                    }
                })
            }
            // Prevents a second show call while the popup is already open.
            filterPopupWindow?.takeIf { !it.isShowing }
                ?.showAsDropDown(it, 0, 0)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter belongs to the view model, which outlives the view; clearing it unregisters
        // the RecyclerView from that adapter.
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate ahead of the arguments.
        outState.putSerializable(ARG_COUPON_TYPE, couponType)
        outState.putSerializable(ARG_COUPON_MODE, couponMode)
    }

    override fun onStart() {
        super.onStart()
        updateViewComponent()
    }

    override fun onStop() {
        super.onStop()
        // Keeps the popup from staying on screen after the fragment stops.
        filterPopupWindow?.dismiss()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Logging goes to the current mode's view model; triggerFrom is not used.
        currentViewModel.logScreen()
    }

    override fun onRefresh() {
        // Reloads only the current mode. The spinner stops when itemCountObserver receives the new
        // count.
        currentViewModel.refreshData()
    }

    companion object {

        private const val ARG_COUPON_MODE = "arg_coupon_mode"

        private const val ARG_COUPON_TYPE = "arg_coupon_type"

        /**
         * Without arguments, it opens the unused shopping coupons.
         */
        fun newInstance(
            couponMode: CouponMode = CouponMode.UNUSED,
            couponType: CouponType = CouponType.SHOPPING) =
            MyCouponListFragment().apply {
                arguments = bundleOf(
                    ARG_COUPON_MODE to couponMode,
                    ARG_COUPON_TYPE to couponType
                )
            }
    }
}
