/*
 * Runs a WebView checkout flow whose start page depends on a cart type, and shows the current
 * checkout step in a progress bar placed in the action bar. In onCreate, cartType is read from
 * saved state or from the arguments, and it then picks the start URL and decides whether the
 * payment reminder hooks run. Each page start is mapped to a step by matching substrings of the
 * URL; that step updates the bar and records the URL in urlArray, which onGoBack later uses to go
 * from payment back to preview. The companion builders set the arguments that onCreate and
 * storeCartStepUrl read.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.SparseArrayCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants.CartType
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPaymentInfo
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCartProgressBar
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCartProgressStep
import com.yahoo.mobile.client.android.ecshopping.ui.cart.ShpCartViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpPaymentReminderFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResultLegacy
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverType
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartRatingManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpWeb3rdSecure
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

open class ShpCartFragment : ShpWebPageFragment() {

    private val viewModel: ShpCartViewModel by viewModels()

    /**
     * Owned by this fragment: inflated in onCreateView, detached in onDestroyView, and its
     * rootView is placed in the action bar by displayCartProgressBar.
     */
    private val shpCartProgressBar: ShpCartProgressBar = ShpCartProgressBar()
    /**
     * HOME is only a default; onCreate replaces it before any URL is built.
     */
    private var cartType: CartType = CartType.HOME

    /**
     * Keyed by ShpCartProgressStep.value; each page start overwrites the entry for its step, so it
     * holds the latest URL seen per step, UNKNOWN included.
     */
    private val urlArray = SparseArrayCompat<String>()

    private val web3rdSecure = ShpWeb3rdSecure()

    override fun getPromoCoverType(): ShpPromoCoverType? = null

    /**
     * Computed on every read, so it follows the current cartType and arguments.
     */
    override val url: String?
        get() = if (isStoreProductCart()) storeCartStepUrl else shoppingCartStepUrl

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()

        displayCartProgressBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority over arguments, so a recreated fragment keeps its type; a
        // missing key, absent arguments or a non-CartType value all fall back to HOME through the
        // trailing elvis.
        cartType = if (savedInstanceState != null) {
            // From API 33 the typed getSerializable is used; older versions use the untyped call
            // with a safe cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable("cart_type", CartType::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable("cart_type") as? CartType
            }
        } else {
            arguments?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable("cart_type", CartType::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializable("cart_type") as? CartType
                }
            }
        } ?: CartType.HOME

        setEnableSearchMenu(false)

        setIsAllowPipShowing(false)
        setIsAllowLivePromotion(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // When the bar calls back, the current page is reloaded.
        shpCartProgressBar.inflate(inflater, setOf(ShpCartProgressStep.STEP_PREVIEW)) {
            reload()
        }

        return rootView
    }

    override fun onDestroyView() {
        // Pairs with the inflate in onCreateView and runs before the base class tears down the
        // view.
        shpCartProgressBar.detach()

        super.onDestroyView()
    }

    override fun onGoBack(): Boolean {
        // The base result is ignored; true from here means the back press was consumed. Preview
        // and payok close the fragment, payment returns to preview, and unknown pages or a missing
        // WebView return false.
        super.onGoBack()

        val webView = webView ?: return false
        val url = webView.url.orEmpty()
        return when (lookupCartProgressStep(url)) {
            ShpCartProgressStep.STEP_PREVIEW -> {
                val navigateController = findNavigationController()
                navigateController?.popFragment()
                true
            }

            ShpCartProgressStep.STEP_PAYMENT -> {
                // Rebuilds the recorded preview URL with isApp=1 added, e.g.
                // ".../checkout/preview?a=1" becomes ".../checkout/preview?a=1&isApp=1"; if no
                // preview page was seen yet, back is not consumed.
                val previewUrl = urlArray[ShpCartProgressStep.STEP_PREVIEW.value] ?: return false
                val navigationUrl = Uri.parse(previewUrl)
                    .buildUpon()
                    .appendQueryParameter("isApp", "1")
                    .build()
                    .toString()
                webView.loadWebPage(navigationUrl)
                true
            }

            ShpCartProgressStep.STEP_PAYOK -> {
                val navigateController = findNavigationController()
                navigateController?.popFragment()
                // The rating check runs after the pop has been requested.
                tryLaunchSmartRatingDialog()
                true
            }

            else -> false
        }
    }

    override fun onLoadResource(view: WebView, url: String) {
        // Store carts skip reminder handling entirely.
        if (isStoreProductCart()) {
            return
        }

        if (url.startsWith("https://ecshoppingwebview/setReminder")) {
            // The p query parameter carries the payment data; if it doesn't parse to
            // ShpPaymentInfo, nothing is logged or shown, otherwise both logs are sent before the
            // dialog decision.
            val params = Uri.parse(url).getQueryParameter("p")
            GsonDataModel.parse(params, ShpPaymentInfo::class.java)?.let { paymentInfo ->
                logPaymentInfoSplunk(paymentInfo)
                logOrderSourceSplunk()
                tryLaunchPaymentReminderDialog(paymentInfo)
            }
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        if (isStoreProductCart()) {
            viewModel.tracker.logStoreCartScreen()
        } else {
            viewModel.tracker.logShoppingCartScreen()
        }
    }

    override fun onPageStarted(webView: WebView, url: String) {
        super.onPageStarted(webView, url)

        // When isValid() is false the bar and urlArray are left untouched for this page.
        if (!isValid()) {
            return
        }

        // An unmatched URL still updates the bar and is stored under UNKNOWN's value.
        lookupCartProgressStep(url).apply {
            shpCartProgressBar.updateProgress(this)
            urlArray.put(this.value, url)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Read back first in onCreate, ahead of the arguments.
        outState.putSerializable("cart_type", cartType)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Payment and payok pages off the co server are reloaded with the referral code appended,
        // and true cancels the original load.
        if (isCartProgressStep02(url) || isCartProgressStep03(url)) {
            if (!url.contains(ShpReferralCodeUtils.getCoServerNameByProperty())) {
                view.loadUrl(ShpReferralCodeUtils.appendReferralCode(url))
                return true
            }
        }

        // Only triggers the rating check; loading continues through the checks below.
        if (url.contains("myaccount/orderlist")) {
            tryLaunchSmartRatingDialog()
        }

        // Third-party secure pages that are not listed exceptions return false so the WebView
        // loads them itself, bypassing the base class handling.
        if (web3rdSecure.is3rdSecured(url) && !web3rdSecure.isWeb3rdSecureException(url)) {
            return false
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Display cart progress bar
     */
    private fun displayCartProgressBar() {
        // Returns silently if any of activity, controller, AppCompatActivity or support action bar
        // is missing.
        val activity = activity ?: return
        val actionBarController = activity.findActionBarController()
        actionBarController ?: return

        val appCompatActivity = activity as? AppCompatActivity ?: return
        val actionBar = appCompatActivity.supportActionBar ?: return
        val rootView = shpCartProgressBar.rootView

        // Skip if action bar has displayed the progress bar
        if (actionBar.customView == rootView) {
            return
        }

        // Detach an existing parent view of progress bar root view
        rootView?.parent?.also {
            (it as ViewGroup).removeView(rootView)
        }

        // Setting the custom view alone is not enough; the controller must also enable custom
        // display.
        actionBar.customView = rootView
        actionBarController.applyChanges {
            displayShowCustomEnabled = true
        }
    }

    private val shoppingCartStepUrl: String
        get() {
            // FAST_HOME maps to express checkout, CVS to store checkout, and every other type,
            // STORE included, to home checkout.
            val baseUrl = when (cartType) {
                CartType.FAST_HOME -> ShpEndpointManager.cartExpressCheckoutUrl
                CartType.CVS       -> ShpEndpointManager.cartStoreCheckoutUrl
                else               -> ShpEndpointManager.cartHomeCheckoutUrl
            }

            return ShpReferralCodeUtils.appendReferralCode(baseUrl)
        }

    private val storeCartStepUrl: String
        get() {
            // Without arguments an empty bundle is used, so no item parameter is added.
            val arguments = arguments ?: Bundle.EMPTY
            val uriBuilder = Uri.parse(ShpEndpointManager.cartStoreMainUrl).buildUpon()
            val productId = arguments.getString("product_id")
            // For product_id "123" and no spec_id, item becomes "123_1"; a null or empty
            // product_id adds no item parameter.
            if (!productId.isNullOrEmpty()) {
                uriBuilder.appendQueryParameter("item", "${productId}_${arguments.getInt(
                    "spec_id", 1
                )}")
            }

            return ShpReferralCodeUtils.appendReferralCode(uriBuilder.toString())
        }

    /**
     * Both checkout and mcart paths count; lookupCartProgressStep tests preview, then payment,
     * then payok, so a URL matching several resolves to the first.
     */
    private fun isCartProgressStep01(url: String): Boolean =
        url.contains("checkout/preview") || url.contains("mcart/preview")

    private fun isCartProgressStep02(url: String): Boolean =
        url.contains("checkout/payment") || url.contains("mcart/payment")

    private fun isCartProgressStep03(url: String): Boolean =
        url.contains("checkout/payok") || url.contains("mcart/payok")

    /**
     * Only STORE carts use the store main URL and skip reminder handling and referral rewriting on
     * the resource hook.
     */
    private fun isStoreProductCart(): Boolean = cartType == CartType.STORE

    private fun logOrderSourceSplunk() {
        // The combined order_source joins both values with an underscore, e.g. "X" and "Y" give
        // "X_Y".
        val orderSourceType = ShpReferralCodeUtils.orderSourceTypeExternal.toString()
        val orderTypeInApp = ShpReferralCodeUtils.orderSourceTypeInApp.toString()
        val params = ShpFlurryParams()
            .put("order_source_external", orderSourceType)
            .put("order_source_inapp", orderTypeInApp)
            .put("order_source", "${orderSourceType}_$orderTypeInApp")
        ShpSplunkTracker.logEvent("ordersource", params)
    }

    private fun logPaymentInfoSplunk(infoData: ShpPaymentInfo) {
        // Each field of the parsed payment info is sent under its own key in one payment_info
        // event.
        with(infoData) {
            val params = ShpFlurryParams()
                .put("bankname", bankname)
                .put("paysrc", paysrc)
                .put("paytype", paytype)
                .put("pricesum", pricesum)
                .put("discountsum", discountsum)
                .put("storename", storename)
                .put("fastDelv", fastDelv)
                .put("delivtype", delivtype)
                .put("ordrdate", ordrdate)
                .put("paymethod", paymethod)
                .put("store_type_short_desc", storeTypeShortDesc)
                .put("ordrgrp_id_list", orderGroupIdList)

            ShpSplunkTracker.logEvent("payment_info", params)
        }
    }

    private fun lookupCartProgressStep(url: String): ShpCartProgressStep {
        return when {
            isCartProgressStep01(url) -> ShpCartProgressStep.STEP_PREVIEW
            isCartProgressStep02(url) -> ShpCartProgressStep.STEP_PAYMENT
            isCartProgressStep03(url) -> ShpCartProgressStep.STEP_PAYOK
            else -> ShpCartProgressStep.UNKNOWN
        }
    }

    private fun tryLaunchPaymentReminderDialog(infoData: ShpPaymentInfo) {
        // Only the atm and store payonly type would display the payment reminder dialog
        if (infoData.paytype != "atm" && infoData.paytype != "store_payonly") {
            return
        }

        // Shown on the parent fragment manager, tagged with the class name, and a show event is
        // logged only after the dialog is requested.
        ShpPaymentReminderFragment.newInstance(infoData)
            .show(parentFragmentManager, ShpPaymentReminderFragment::class.java.name)

        ShpSplunkTracker.logEvent(
            "payment_reminder",
            ShpFlurryParams().put("action", "show")
        )
    }

    private fun tryLaunchSmartRatingDialog() {
        // Whether the rating dialog appears is decided entirely by ShpSmartRatingManager.
        ShpSmartRatingManager.rateThisAppIfCondition(parentFragmentManager)
    }

    companion object {
        private const val TAG = "ShpCartFragment"

        /**
         * Entry point of cart.
         */
        fun newInstance(cartType: CartType?) = ShpCartFragment().apply {
            // A null cartType is stored as null, which onCreate turns into HOME.
            arguments = bundleOf("cart_type" to cartType)
        }

        /**
         * Entry point of item page add to cart request.
         */
        fun newInstance(request: ShpItemPageAddToCartRequest): ShpCartFragment {
            val id = request.id
            // Uses the last entry of the spec list, or 1 when there is no spec chooser result or
            // the list is empty.
            val specId = request.specChooserResult?.run {
                ShpSpecChooserResultLegacy.from(this, id).createSpecList().lastOrNull()
            } ?: 1

            return newInstance(id, specId)
        }

        /**
         * Entry point of item page.
         */
        fun newInstance(productId: String?, specId: Int) = ShpCartFragment().apply {
            // Always STORE; product_id is only put when non-empty, matching the check in
            // storeCartStepUrl.
            arguments = bundleOf(
                "spec_id" to specId,
                "cart_type" to CartType.STORE
            ).apply {
                if (!productId.isNullOrEmpty()) {
                    putString("product_id", productId)
                }
            }
        }
    }
}
