package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.uimodels.GiftHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.GiftItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.AlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.NotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.ecshopping.webview.ECNestedWebView
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetBottomBarHelper
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ItemPageFragment : ECFragment() {
    private var itemPageArgs: ItemPageArgument? = null

    internal var viewModel: ItemPageViewModel<*>? = null
    internal val compositeDisposable = CompositeDisposable()
    internal var bottomSheetDialog: Dialog? = null

    private var productDetailWebView: ECNestedWebView? = null

    private var bottomBar: View? = null
    private var buyNowView: Button? = null
    private var addToCartView: Button? = null
    private var replenishNotify: Button? = null
    private var notifyMeWhenStart: Button? = null

    private var productDetailContainer: ConstraintLayout? = null

    private var isProductDetailWebViewHeightFixed = false
    private var productDetailWebViewExpandHeight = 0

    private fun executeLogScreen() {
        val viewModel = this.viewModel ?: return

        val itemPageProduct = viewModel.itemPageProduct
        val itemPageArgs = this.itemPageArgs
        if (itemPageProduct != null && itemPageArgs != null) {
            val coServerName = itemPageArgs.coServerName
            viewModel.logScreen(itemPageProduct, coServerName)

            // Clearing coServerName and writing the argument back into the fragment's arguments
            // means a restored or recreated fragment logs the screen without it again; it is
            // passed to logScreen only on the first call.
            if (!coServerName.isNullOrEmpty()) {
                itemPageArgs.coServerName = null
                // The key "argument" must match the key the arguments were read from, or the
                // cleared value would not replace the stored one.
                requireArguments().putParcelable("argument", itemPageArgs)
            }

            viewModel.indexAppViewStart(itemPageProduct, requireContext())
        }
    }

    private fun fixProductDetailWebViewHeight() {
        val webView = productDetailWebView
        // Runs at most once: after the first fix, the flag keeps later calls from overwriting the
        // height with a new measurement.
        if (productDetailContainer != null && !isProductDetailWebViewHeightFixed && webView != null) {
            // The current measured height is taken as the expanded height and pinned on the view,
            // so it stops following its content afterwards.
            productDetailWebViewExpandHeight = webView.measuredHeight
            ViewUtils.setHeight(webView, productDetailWebViewExpandHeight)
            isProductDetailWebViewHeightFixed = true
        }
    }

    private var addonPCDIYView: ConstraintLayout? = null
    private var addonContainer: ViewGroup? = null
    private var addonDescView: TextView? = null
    private val addonViewClickListener: View.OnClickListener = AddonViewClickListener(this)

    private fun initAddonPCDIY(view: View) {
        addonPCDIYView = view.findViewById<ConstraintLayout>(R.id.item_page_addon)?.apply {
            setOnClickListener(addonViewClickListener)
        }
    }

    private fun initAddonSpecial(view: View) {
        addonContainer = view.findViewById<ViewGroup>(R.id.productitem_addon_container).apply {
            setOnClickListener(addonViewClickListener)
            val titleView = findViewById<TextView>(R.id.title)
            titleView.setText(R.string.shp_product_item_special_add_on)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // remove the header foreground
                findViewById<ViewGroup>(R.id.productitem_addon_header)?.foreground = null
            }
        }
        addonDescView = addonContainer?.findViewById(R.id.productitem_addon_desc)
    }

    private fun generateAddonDesc(addon: ItemPageAddon): String {
        // Selected addons win over the PCDIY hint; an addon with neither gives an empty string.
        return if (addon.hasSelected()) {
            val selectedAddons = addon.selectedAddons
            val formatString = getString(R.string.shp_product_item_addon_added)
            // The format string is filled with the count of selected addons and their total price,
            // in that order.
            String.format(formatString, selectedAddons.size(), selectedAddons.totalPrice)
        } else if (addon.isPCDIY) {
            getString(R.string.shp_product_item_addon_hint)
        } else {
            ""
        }
    }

    private fun generateBottomBarConfig(): ECSuperBottomSheetBottomBarHelper.Config {
        val config =
            ECSuperBottomSheetBottomBarHelper.Config()
        // Only buttons visible on the page are enabled in the sheet's bar, each with the same
        // listener as on the page.
        if (buyNowView?.visibility == View.VISIBLE) {
            config.enable(R.id.buy_now, getBuyNowClickListener())
        }
        if (addToCartView?.visibility == View.VISIBLE) {
            config.enable(R.id.add_to_cart, getAddToCartClickListener())
        }
        if (replenishNotify?.visibility == View.VISIBLE) {
            config.enable(R.id.replenish_notify, getReplenishNotifyClickListener())
        }
        if (notifyMeWhenStart?.visibility == View.VISIBLE) {
            config.enable(R.id.flash_sale_notify, getNotifyMeWhenStartClickListener())
        }
        // Without a bottom bar the sheet's bar is hidden; otherwise it copies the bar's current
        // visibility.
        config.setVisibility(if (bottomBar == null) View.GONE else bottomBar!!.visibility)
        return config
    }

    @Px
    private fun getHorizontalMargins(view: View): Int {
        // Throws ClassCastException if the view's layout params do not carry margins.
        val marginLayoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
        return marginLayoutParams.marginStart + marginLayoutParams.marginEnd
    }

    @Px
    private fun getAcquiredSpace(view: View): Int {
        // A width of zero is taken to mean the view has not been measured yet; measure(0, 0)
        // passes UNSPECIFIED specs so the view reports its wanted size.
        if (view.measuredWidth == 0) {
            view.measure(0, 0)
        }
        // Example: a 120px wide view with 16px start and 8px end margins takes 144px.
        return view.measuredWidth + getHorizontalMargins(view)
    }

    private fun getGiftBottomSheetItems(product: ItemPageProduct): List<UIModel<Any>> {
        val list: MutableList<UIModel<Any>> = mutableListOf()
        val availableGifts = product.availableGifts

        // append optional gifts
        for (optionalGifts in availableGifts.optionalGifts) {
            val optionalGiftTitle = getString(
                R.string.shp_product_item_gift_added_selected_gifts,
                optionalGifts.max
            )
            list.add(GiftHeaderUiModel(optionalGiftTitle))
            for (optionalGift in optionalGifts.gifts) {
                if (optionalGift.isAvailable) {
                    list.add(GiftItemUiModel.fromDataModel(optionalGift))
                }
            }
        }

        // append gifts
        if (availableGifts.gift.gifts.isNotEmpty()) {
            val requiredGiftTitle = getString(R.string.shp_product_item_gift_added_gifts)
            list.add(GiftHeaderUiModel(requiredGiftTitle))
            val gifts = availableGifts.gift
            for (gift in gifts.gifts) {
                if (gift.isAvailable) {
                    list.add(GiftItemUiModel.fromDataModel(gift))
                }
            }
        }
        return list
    }

    /**
     * Counts video entries shown ahead of the images: 0, 1 or 2 when both a YouTube video and a
     * video gateway apply.
     */
    private fun getVideoItemOffset(product: ItemPageProduct): Int {
        var offset = 0
        val imageUrlObject = product.productImages
        if (shouldShowYoutubeVideo(imageUrlObject)) {
            offset += 1
        }
        if (shouldShowVideoGateway(imageUrlObject)) {
            offset += 1
        }
        return offset
    }

    private fun handleItemPageAddToCartResult(result: ItemPageAddToCartResult?) {
        val viewModel = this.viewModel ?: return

        // A null result does nothing, not even the indexing at the end.
        if (result == null) {
            return
        }

        if (result.isOK) {
            // refresh cart count
            viewModel.loadCarts()
        }

        val message = result.displayMessage
        if (!message.isNullOrEmpty()) {
            ViewUtils.showFujiToast(
                message,
                result.toastStyle,
                result.displayDuration
            )
        }

        // A result may carry a target fragment and a dialogue at once; both are acted on.
        result.targetFragment?.let { targetFragment ->
            pushFragment(targetFragment)
        }

        result.dialogueBuilder?.let { dialogueBuilder ->
            val dialogFragment = dialogueBuilder
                .setGroupActionButtonClickListener(object :
                    Dialogue.GroupActionButtonClickListener {
                    override fun onPositiveButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                        // In deep link mode the positive button opens the given fragment instead
                        // of leaving the page; the return skips popFragment.
                        if (this@ItemPageFragment.isDeepLinkMode()) {
                            result.dialoguePositiveFragment?.let { positiveFragment ->
                                pushFragment(positiveFragment)
                                return
                            }
                        }
                        // Outside deep link mode, or with no positive fragment, the positive
                        // button leaves this page.
                        popFragment()
                    }

                    override fun onNegativeButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                    }

                })
                .build()
            // show can throw IllegalStateException, for example after the state was saved; it is
            // logged instead of crashing.
            try {
                dialogFragment.show(parentFragmentManager, "flashSaleBuyFailedDialog")
            } catch (e: IllegalStateException) {
                YCrashManager.logHandledException(e)
            }
        }

        val itemPageProduct = viewModel.itemPageProduct
        val context = context

        // The local context check guards against a detached fragment, so requireContext below does
        // not throw.
        if (itemPageProduct != null && context != null) {
            viewModel.indexAppAdd(itemPageProduct, requireContext())
        }
    }

    private fun hideBottomSheetDialog() {
        // The field is cleared after dismiss so a later call does nothing and the dialog is not
        // kept.
        bottomSheetDialog?.let { sheetDialog ->
            sheetDialog.dismiss()
            bottomSheetDialog = null
        }
    }

    companion object {
        private fun addToCartClick(fragment: ItemPageFragment, view: View) {
            // Each click handler stops first for a user not logged in or a repeated fast click.
            if (fragment.isNotLoginOrFastClick()) {
                return
            }
            // The sheet is closed before the next step, which may open the spec chooser.
            fragment.hideBottomSheetDialog()
            val viewModel = fragment.viewModel ?: return
            val itemPageProduct = viewModel.itemPageProduct

            if (itemPageProduct != null) {
                // When the product needs a spec choice, the chooser runs first instead of adding
                // to cart directly; the click is logged either way.
                if (itemPageProduct.shouldShowSpecChooserWhenCheckOut) {
                    fragment.showSpecChooser(false)
                } else {
                    fragment.addToCart()
                }
                viewModel.logAddToCartClickEvent(itemPageProduct, viewModel.categoryPaths)
            }
        }

        private fun notifyMeWhenStartClick(fragment: ItemPageFragment, view: View) {
            if (fragment.isNotLoginOrFastClick()) {
                return
            }
            // Notifications, then exact alarms, must be allowed; each missing permission shows its
            // dialog and ends the click, so the sheet stays open.
            if (!NotificationCheckerUtils.areNotificationsEnable()) {
                NotificationCheckerUtils.createNotificationCheckerDialog(fragment.requireContext())
                    .show(fragment.requireActivity().supportFragmentManager, "notificationCheckerDialog")
                return
            }

            val context = fragment.requireContext()
            if (!AlarmCheckerUtils.canScheduleExactAlarms(context)) {
                AlarmCheckerUtils.createAlarmCheckerDialog(context)
                    .show(fragment.requireActivity().supportFragmentManager, "alarmCheckerDialog")
                return
            }

            fragment.hideBottomSheetDialog()
            val viewModel = fragment.viewModel ?: return
            val itemPageProduct = viewModel.itemPageProduct
            if (itemPageProduct != null) {
                // The subscription is held in compositeDisposable so it is disposed together with
                // the fragment's other subscriptions.
                fragment.compositeDisposable.add(viewModel.onNotifyMeWhenStartClick(itemPageProduct)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe())
            }
        }

        private fun replenishNotifyClick(fragment: ItemPageFragment, view: View) {
            if (fragment.isNotLoginOrFastClick()) {
                return
            }
            if (!NotificationCheckerUtils.areNotificationsEnable()) {
                NotificationCheckerUtils.createNotificationCheckerDialog(fragment.requireContext())
                    .show(fragment.requireActivity().supportFragmentManager, "notificationCheckerDialog")
                return
            }

            val context = fragment.requireContext()
            if (!AlarmCheckerUtils.canScheduleExactAlarms(context)) {
                AlarmCheckerUtils.createAlarmCheckerDialog(context)
                    .show(fragment.requireActivity().supportFragmentManager, "alarmCheckerDialog")
                return
            }

            fragment.hideBottomSheetDialog()
            val viewModel = fragment.viewModel ?: return
            val itemPageProduct = viewModel.itemPageProduct
            if (itemPageProduct != null) {
                // Products with specs go to the chooser with no action button; others are added to
                // the collection with notify set.
                if (itemPageProduct.hasSpec()) {
                    fragment.showSpecChooser(false, SpecChooserConfig.ActionButtonMode.NONE_BUTTON)
                } else {
                    val builder = ItemPageAddToProductCollectionRequest.Builder(itemPageProduct)
                    fragment.addToProductReplenishNotify(builder.isAdd(true).withNotify(true).build())
                }
                viewModel.logReplenishNotifyClickEvent()
            }
        }

        private fun buyNowClick(fragment: ItemPageFragment, view: View) {
            if (fragment.isNotLoginOrFastClick()) {
                return
            }
            fragment.hideBottomSheetDialog()
            val viewModel = fragment.viewModel ?: return
            val itemPageProduct = viewModel.itemPageProduct

            if (itemPageProduct != null) {
                // The chooser is opened in buy mode here, the same flag that addToCartClick passes
                // as false.
                if (itemPageProduct.shouldShowSpecChooserWhenCheckOut) {
                    fragment.showSpecChooser(true)
                } else {
                    fragment.buyNow()
                }
                viewModel.logBuyNowClickEvent(itemPageProduct, viewModel.categoryPaths)
            }
        }
    }
}
