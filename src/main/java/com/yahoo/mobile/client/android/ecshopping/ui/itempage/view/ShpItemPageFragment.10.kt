package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.graphics.Rect
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.util.ShpAlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ShpItemPageFragment : ShpFragment() {
    private var bottomSheetDialog: Dialog? = null

    private val displayEvents: MutableSet<ShpDisplayEvent> = HashSet()

    fun interactWithSpecialOffer(specialOffer: ShpItemPageSpecialOffer.SpecialOffer) {
        val activity = activity ?: return
        val id: String? = specialOffer.id
        val url: String? = specialOffer.url
        var fragment: ShpFragment? = null
        if (specialOffer.type == ShpItemPageSpecialOffer.SpecialOffer.Type.BUY_FREE_ONE) {
            val swCode: String? = (specialOffer as? ShpItemPageSpecialOffer.PromotionOffer)?.swCode
            if (id != null) {
                fragment = ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.BUY_FREE_ONE,
                        id,
                        swCode,
                        ShpDeliveryType.getByName(specialOffer.deliveryType)
                    )
                )
            }
        } else if (specialOffer.type == ShpItemPageSpecialOffer.SpecialOffer.Type.MIP) {
            val swCode = (specialOffer as? ShpItemPageSpecialOffer.PromotionOffer)?.swCode
            var promotionId: String? = id
            // The url is used only when the id is null or empty. BUY_FREE_ONE and GWP check for
            // null only, so an empty id still opens their page.
            if ((promotionId == null || promotionId.isEmpty()) && !url.isNullOrEmpty()) {
                // With no '=' in the url, indexOf gives -1 and the whole url becomes the id.
                // Everything after the first '=' is kept, so "p?id=7&x=1" yields "7&x=1".
                promotionId = url.substring(url.indexOf('=') + 1)
            }
            if (promotionId != null) {
                fragment = ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.MIP,
                        promotionId,
                        swCode
                    )
                )
            }
        } else if (specialOffer.type == ShpItemPageSpecialOffer.SpecialOffer.Type.GWP) {
            val swCode: String? =
                (specialOffer as? ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer)?.swCode
            if (id != null) {
                fragment = ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.GWP,
                        id,
                        swCode
                    )
                )
            }
        } else {
            if (!url.isNullOrEmpty()) {
                fragment = ShpWebPageFragment.newInstance(url)
            }
        }
        // Both navigation and tracking happen only inside an ECShoppingActivity. The click is
        // logged even when no navigation controller is found.
        if (fragment != null && activity is ECShoppingActivity) {
            val navigationController = findNavigationController()
            navigationController?.pushChildFragment(fragment)
            if (specialOffer.type == ShpItemPageSpecialOffer.SpecialOffer.Type.MARKETING_CONTENT) {
                viewModel.tracker.logSpecialOfferMarketingContentClickEvent(specialOffer)
            } else {
                viewModel.tracker.logSpecialOfferPromotionClickEvent()
            }
        }
    }

    /**
     * Returns true if the click is a fast click or the user is not logged in.
     * If the user is not logged in and there is an activity, asks the user to log in.
     *
     * @param doOnLogin callback do on login
     */
    private fun isNotLoginOrFastClick(doOnLogin: (() -> Unit)? = null): Boolean {
        val accountManager = ShpAccountManager.getInstance()
        var isLogin = accountManager.isLogin
        val context = this.activity

        if (!isLogin && context != null) {
            // doOnLogin runs from the login callback, not now. This click still returns as
            // blocked.
            accountManager.askUserLogin(context) { doOnLogin?.invoke() }
        }
        // isFastClick() runs first, so it is called on every click whatever the login state. A
        // logged-out user is always treated as blocked, even with no activity to show the login
        // prompt.
        val isFastClick = FastClickUtils.isFastClick() || !isLogin
        return isFastClick
    }

    private fun View?.isViewVisible(): Boolean {
        // getGlobalVisibleRect is false when the view is fully clipped or off-screen. A null view
        // counts as not visible.
        return this?.getGlobalVisibleRect(Rect()) ?: false
    }

    private fun logEventWhenVisible(displayEvent: ShpDisplayEvent) {
        // log now
        if (displayEvent.isReadyToLog) {
            displayEvent.logAction.invoke()
        } else {
            // log later
            displayEvents.add(displayEvent)
        }
    }

    suspend fun onClickAcquireCouponButton(couponOffer: ShpItemPageSpecialOffer.CouponOffer): Boolean {
        val activity = activity ?: return false

        // non-login access should pop up a login page
        if (!ShpAccountManager.getInstance().isLogin) {
            ShpAccountManager.getInstance().askUserLogin(activity)
            return false
        }

        // first() takes only the first emission. An empty flow throws, which is caught here and
        // shown as the network error toast.
        val result = runCatching {
            viewModel.itemPageUseCase.onAcquireCouponClick(couponOffer).first()
        }

        result.onSuccess {
            if (it) {
                ShpViewUtils.showFujiToast(
                    R.string.shp_coupon_state_acquired,
                    2,
                    toastBottomMargin = toastBottomMargin
                )
            } else {
                ShpViewUtils.showFujiToast(
                    R.string.shp_coupon_acquire_fail,
                    1,
                    toastBottomMargin = toastBottomMargin
                )
            }
        }
        result.onFailure {
            ShpViewUtils.showFujiToast(
                com.yahoo.mobile.client.share.yokhttp.R.string.network_unavailable_error,
                1,
                toastBottomMargin = toastBottomMargin
            )
        }
        viewModel.tracker.logAcquireCouponButtonClickEvent()
        // This is true when the request completed, even if the coupon was not acquired. The click
        // is logged on both outcomes but not when logged out.
        return result.isSuccess
    }

    /**
     * on add to cart
     */
    fun onClickAddToCartButton() {
        if (isNotLoginOrFastClick()) return

        // These actions can be invoked from the promotion code bottom sheet, so it is dismissed
        // before the spec chooser or the cart step starts.
        hideBottomSheetDialog()

        val product = viewModel.itemPageProduct

        if (product != null) {
            if (product.shouldShowSpecChooserWhenCheckOut) {
                // Show spec chooser.
                showSpecChooser(false)
            } else {
                // Directly add to cart.
                addToCart()
            }
            // The click is logged when the spec chooser opens too, before anything is added to the
            // cart.
            viewModel.tracker.logAddToCartClickEvent(product, viewModel.categoryPaths)
        }
    }

    /**
     * on buy now
     */
    fun onClickBuyNowButton() {
        if (isNotLoginOrFastClick()) return

        hideBottomSheetDialog()

        val product = viewModel.itemPageProduct

        if (product != null) {
            if (product.shouldShowSpecChooserWhenCheckOut) {
                // Show spec chooser.
                showSpecChooser(true)
            } else {
                // Directly buy.
                buyNow()
            }
            viewModel.tracker.logBuyNowClickEvent(product, viewModel.categoryPaths)
        }
    }

    fun onClickCopyCode(promotionCode: String) {
        val copySuccess = copyToClipBoard(
            promotionCode,
            requireContext(),
            string(R.string.shp_promotion_code)
        )
        if (copySuccess) {
            // The toast appears only when the copy succeeded. A previous toast is removed first so
            // repeated taps do not stack toasts.
            string(R.string.shp_promotion_cdoe_copied).showToast(
                removePreviousIfExist = true
            )
        }
    }

    fun onClickNotifyMeWhenStartButton() {
        if (isNotLoginOrFastClick()) return

        // Notification permission is checked before exact alarms. Either dialog ends the click and
        // leaves the bottom sheet open.
        if (!ShpNotificationCheckerUtils.areNotificationsEnable()) {
            val dialog =
                ShpNotificationCheckerUtils.createNotificationCheckerDialog(requireContext())
            dialog.show(requireActivity().supportFragmentManager, "notificationCheckerDialog")
            return
        }
        if (!ShpAlarmCheckerUtils.canScheduleExactAlarms(requireContext())) {
            val dialog = ShpAlarmCheckerUtils.createAlarmCheckerDialog(requireContext())
            dialog.show(requireActivity().supportFragmentManager, "alarmCheckerDialog")
            return
        }

        hideBottomSheetDialog()
        viewModel.itemPageProduct?.let { product ->
            lifecycleScope.launch {
                viewModel.notifyMeWhenStart(product)
            }
        }
    }

    fun onClickReplenishNotifyButton() {
        if (isNotLoginOrFastClick()) return

        if (!ShpNotificationCheckerUtils.areNotificationsEnable()) {
            val dialog =
                ShpNotificationCheckerUtils.createNotificationCheckerDialog(requireContext())
            dialog.show(requireActivity().supportFragmentManager, "notificationCheckerDialog")
            return
        }
        if (!ShpAlarmCheckerUtils.canScheduleExactAlarms(requireContext())) {
            val dialog = ShpAlarmCheckerUtils.createAlarmCheckerDialog(requireContext())
            dialog.show(requireActivity().supportFragmentManager, "alarmCheckerDialog")
            return
        }

        hideBottomSheetDialog()
        val product = viewModel.itemPageProduct ?: return
        // Products with specs pick one in the chooser, with no action buttons, before subscribing.
        // Otherwise the product is added to the collection with notify on.
        if (product.hasSpec()) {
            showSpecChooser(false, ShpSpecChooserConfig.ActionButtonMode.NONE_BUTTON)
        } else {
            addToProductReplenishNotify(
                ShpItemPageAddToProductCollectionRequest
                    .Builder(product)
                    .isAdd(true)
                    .withNotify(true)
                    .build()
            )
        }
        // Logged after either branch. It is skipped when there is no product.
        viewModel.tracker.logReplenishNotifyClickEvent()
    }

    fun onPromotionCodeSectionClicked(promotionCodeOffers: List<ShpItemPageSpecialOffer.PromotionCodeOffer>) {
        viewModel.itemPageProduct?.let { product ->
            product.storeId?.let { storeId ->
                bottomSheetDialog = viewModel.promotionCodeBottomSheetUseCase.show(
                    this,
                    storeId,
                    promotionCodeOffers,
                    this::onClickCopyCode,
                    this::onClickAcquireCouponButton,
                    this::interactWithSpecialOffer,
                    this::onClickAddToCartButton,
                    this::onClickBuyNowButton,
                    this::hideBottomSheetDialog,
                    this::popFragment
                )
                viewModel.tracker.logPromotionCodeClick()
            }
        }
    }

    fun performClickGiftSection() {
        showGiftPage()
        viewModel.tracker.logGiftClickEvent()
    }

    /**
     * Only a tag of type ShpItemPagePolicyAnnouncement with a non-null url opens a deep link.
     * Other clicks are ignored.
     */
    private val policyAnnouncementClickListener = View.OnClickListener { view ->
        (view.tag as? ShpItemPagePolicyAnnouncement)?.url?.let { url ->
            runDeepLink(url)
        }
    }

    fun popFragment() {
        val activity = this.activity as? ECShoppingActivity
        // Popping happens only while the hosting ECShoppingActivity is still valid.
        if (activity != null && activity.isValid()) {
            findNavigationController()?.popFragment()
        }
    }
}
