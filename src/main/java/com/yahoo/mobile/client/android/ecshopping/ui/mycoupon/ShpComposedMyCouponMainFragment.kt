/*
 * Hosts a Compose coupon screen inside a fragment and turns the screen's click callbacks into
 * pushes of child fragments through the navigation controller. The starting tab comes from the
 * "mode_index" argument that newInstance writes. While the view exists, the fragment is registered
 * as both the account-changed listener and the view model's coupon-load failure listener, and it
 * shows toasts for pairs emitted on the view model's message flow. onDestroyView removes both
 * listeners. A redeem tap shows a success dialog and refreshes unused shopping coupons, and an
 * account switch refreshes all data.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponAcquireListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplySingleItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpRedeemSuccessDialog
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpMyUnusedShoppingCouponsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpMyUnusedStoreCouponsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpMyUsedShoppingCouponsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpMyUsedStoreCouponsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpOnLoadCouponFailureListener
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen.ShpMyCouponScreen
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountChangedListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Compose-based My Coupon Main Fragment.
 * Uses ComposeView to host the Compose UI.
 */
class ShpComposedMyCouponMainFragment :
    ShpFragment(),
    ShpOnLoadCouponFailureListener,
    ECSuperAccountChangedListener {

    /**
     * The factory is used only when no view model exists yet for this fragment. A recreated view
     * therefore gets the same view model and the repositories built here.
     */
    private val viewModel: ShpComposedMyCouponViewModel by viewModels {
        ShpComposedMyCouponViewModel.provideFactory(
            repository = ShpAcquireCouponRepositoryImpl(),
            unusedShoppingCouponsRepository = ShpMyUnusedShoppingCouponsRepository(),
            usedShoppingCouponsRepository = ShpMyUsedShoppingCouponsRepository(),
            unusedStoreCouponRepository = ShpMyUnusedStoreCouponsRepository(),
            usedStoreCouponRepository = ShpMyUsedStoreCouponsRepository()
        )
    }

    companion object {
        /**
         * Stores the type's value under "mode_index", the key onCreateView reads to pick the
         * opening tab.
         */
        fun newInstance(couponType: ShpCouponType): ShpComposedMyCouponMainFragment {
            return ShpComposedMyCouponMainFragment().apply {
                arguments = bundleOf("mode_index" to couponType.value)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowActionBar(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // There are two fallbacks to SHOPPING. The elvis covers a null arguments bundle, and
        // getInt's default covers a bundle without the key.
        val defaultTabIndex = arguments?.getInt(
            "mode_index",
            ShpCouponType.SHOPPING.value
        ) ?: ShpCouponType.SHOPPING.value

        // Registration happens per view and is undone in onDestroyView, so account changes that
        // arrive while the view is gone don't reach this fragment.
        ShpAccountManager.getInstance().addAccountChangedListener(this)

        // Failures reported by the view model land in onLoadingCouponFailed. onDestroyView removes
        // every listener so the view model stops calling back into a fragment without a view.
        viewModel.setOnLoadCouponFailureListener(this)
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed.
        // collectLatest cancels a still-running block when a newer pair arrives. Each pair holds
        // the message first and the toast style second.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.fujiMessageSharedFlow.collectLatest { pair ->
                ShpViewUtils.showFujiToast(message = pair.first, toastStyle = pair.second)
            }
        }

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, tying
            // the UI to the fragment's view lifecycle rather than to window detachment.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ShpTheme {
                    ShpMyCouponScreen(
                        viewModel = viewModel,
                        defaultTabIndex = defaultTabIndex,
                        onBackButtonClicked = { activity?.onBackPressedDispatcher?.onBackPressed() },
                        onClickOpenAcquireCouponPage = { navigateToTargetFragment(ShpCouponAcquireListFragment.newInstance()) },
                        onClickRedeemHeaderActionButton = {
                            viewModel.onRedeemButtonClicked { coupon ->
                                this@apply.context?.let { ctx ->
                                    val title = string(R.string.shp_coupon_redeem_coupon_title)
                                    // The dialog is shown only when the ComposeView still has a
                                    // context. The redeemed coupon passed to the dialog comes from
                                    // the view model's callback.
                                    ShpRedeemSuccessDialog().show(
                                        context = ctx,
                                        couponTitle = title,
                                        coupon = coupon,
                                        onOkayButtonClicked = { shoppingCoupon ->
                                            shoppingCoupon?.let {
                                                // Navigation happens only when the dialog hands back
                                                // a non-null coupon. Otherwise pressing OK just
                                                // closes the dialog.
                                                navigateToTargetFragment(
                                                    ShpCouponApplySingleItemFragment.newInstance(it)
                                                )
                                            }
                                        }
                                    )
                                    // The refresh starts right after the dialog is shown, not when
                                    // it is dismissed, so the unused list reloads while the dialog
                                    // is open. It is cancelled if the view is destroyed first.
                                    viewLifecycleOwner.lifecycleScope.launch {
                                        viewModel.refreshUnusedShoppingCoupons()
                                    }
                                }
                            }
                        },
                        onClickUrlSpan = { url -> navigateToTargetFragment(ShpWebPageFragment.newInstance(url)) },
                        onClickShoppingCoupon = { coupon -> navigateToTargetFragment(ShpCouponApplySingleItemFragment.newInstance(coupon)) },
                        onClickStoreCoupon = { storeCoupon ->
                            val targetFragment = if (storeCoupon.store != null) {
                                // When the coupon carries a store object, its id (with an orEmpty
                                // fallback) and the object itself are passed on. Otherwise only
                                // the coupon's own storeId is used. Both branches open the Product
                                // tab.
                                val storeId = storeCoupon.store?.storeId.orEmpty()
                                ShpStoreMainPageFragment.newInstance(storeId, storeCoupon.store, ShpStoreMainPageFragment.TabType.Product)
                            } else {
                                ShpStoreMainPageFragment.newInstance(storeCoupon.storeId, ShpStoreMainPageFragment.TabType.Product)
                            }
                            navigateToTargetFragment(targetFragment)
                        },
                        onDisplayPage = { type, mode -> logScreen(type, mode) }
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These two calls mirror the registrations made in onCreateView.
        ShpAccountManager.getInstance().removeAccountChangedListener(this)
        viewModel.removeAllOnLoadCouponFailureListeners()
    }

    private fun logScreen(type: ShpCouponType, mode: ShpCouponMode) {
        // Screen visits reported by the Compose screen through onDisplayPage are forwarded here to
        // the view model's tracker.
        viewModel.tracker.logScreen(type, mode)
    }

    override fun onLoadingCouponFailed() {
        // The same no-internet hint is shown for every load failure the view model reports,
        // whatever the actual cause.
        ShpViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
    }

    private fun navigateToTargetFragment(targetFragment: ShpFragment) {
        // If no navigation controller is found, the safe call skips the push and the tap does
        // nothing.
        findNavigationController()?.pushChildFragment(targetFragment)
    }

    override fun onUpdateCurrentActiveAccount(oldAccount: IAccount?, newAccount: IAccount?, isSwitchAccount: Boolean) {
        // Only account switches trigger a full refresh. Updates with isSwitchAccount false are
        // ignored.
        if (isSwitchAccount) {
            viewModel.refreshAllData()
        }
    }
}
