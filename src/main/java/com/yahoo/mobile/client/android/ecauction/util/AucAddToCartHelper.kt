/*
 * Runs the add-to-cart flow for a hosting fragment. It checks login, then either opens a spec
 * chooser bottom sheet or asks the fragment-scoped view model to add the item directly. It then
 * observes that view model's UI state on the fragment's view lifecycle. Loading shows a progress
 * dialog. Success hides it, refreshes the activity-wide cart count, and either opens checkout for
 * buy-now or shows a toast. Errors are mapped from the HTTP error body to a cart error, which
 * picks between checkout navigation, generic error handling and the API error handler. The lazy
 * members need the fragment attached to an activity, and observation also needs its view.
 */
package com.yahoo.mobile.client.android.ecauction.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucProgressDialogControllerImpl
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.error.AucAddToCartError
import com.yahoo.mobile.client.android.ecauction.error.handler.AucAddToCartErrorHandler
import com.yahoo.mobile.client.android.ecauction.error.handler.AucCapybaraApiErrorHandler
import com.yahoo.mobile.client.android.ecauction.fragments.AucCapsuleSpecChooserBottomSheetDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucCheckOutFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAddToCartUiState
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAddToCartViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAddToCartViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.model.observeUnconsumedEvent
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import retrofit2.HttpException

/**
 * Simplifies the AddToCart flow.
 * [fragment] hosts addToCartViewModel and the spec chooser panel.
 */
class AucAddToCartHelper(
    private val fragment: Fragment
) {

    private var specChooserFragment: AucCapsuleSpecChooserBottomSheetDialogFragment? = null

    /**
     * Handler used for recognised cart errors, tagged with this class's TAG as the error source.
     */
    private val errorHandler = AucCapybaraApiErrorHandler(
        handlers = listOf(
            AucAddToCartErrorHandler()
        ),
        errorSource = TAG
    )

    /**
     * Lazy because requireActivity throws when the fragment is not yet attached, as may be true at
     * construction time.
     */
    private val activity : FragmentActivity by lazy { fragment.requireActivity() }

    /**
     * Scoped to the activity, so the cart count it refreshes is shared with other fragments of
     * that activity.
     */
    private val sharableViewModel: AucSharableViewModel by lazy {
        ViewModelProvider(activity, AucSharableViewModelFactory()).get(
            AucSharableViewModel::class.java
        )
    }

    /**
     * Scoped to the fragment, so repeated helper calls from the same fragment reuse one view
     * model.
     */
    private val addToCartViewModel: AucAddToCartViewModel by lazy {
        ViewModelProvider(fragment, AucAddToCartViewModelFactory()).get(
            AucAddToCartViewModel::class.java
        )
    }

    private val progressDialogController: AucProgressDialogControllerImpl by lazy {
        AucProgressDialogControllerImpl(activity)
    }

    /**
     * Sends each state to its handler; Success and Error both end up hiding the progress dialog
     * that Loading showed.
     */
    private val uiStateObserver = { uiState: AucAddToCartUiState ->
        when (uiState) {
            is AucAddToCartUiState.Loading -> {
                progressDialogController.showProgressDialog()
            }
            is AucAddToCartUiState.Success -> {
                onSpecChosenOk(uiState)
            }
            is AucAddToCartUiState.Error -> {
                handleAddToCartError(uiState)
            }
        }
    }

    private fun handleAddToCartError(error: AucAddToCartUiState.Error) {
        progressDialogController.hideProgressBar()
        // Only an HttpException carries an error body; any other throwable yields null, and the
        // null result of from is handled as an unknown error below.
        val errorResponse = when (val throwable = error.throwable) {
            is HttpException -> {
                throwable.response()?.errorBody()
            }
            else -> {
                null
            }
        }
        val addToCartError = AucAddToCartError.from(errorResponse)

        when {
            addToCartError == null -> {
                handleUnknownError(error.throwable)
            }
            // A listing already in the cart is not reported as a failure; the user is taken to
            // checkout instead.
            addToCartError == AucAddToCartError.BidListingAlreadyInCart -> {
                navigateToCheckout(error.screenName)
            }
            else -> {
                // For a buy-now sale-limit error, the flow still continues to checkout, and the
                // error handler below also runs for the same response.
                if (addToCartError == AucAddToCartError.SaleLimitExceeded) {
                    handleQuantityError(error)
                }
                errorHandler.handle(errorResponse)
            }
        }
    }

    private fun handleQuantityError(error: AucAddToCartUiState.Error) {
        // Only buy-now continues; an add-to-cart action with this error gets just the error
        // handler's response.
        if (error.actionType == AucSpecChooserView.ActionType.BUY_NOW) {
            addToCartViewModel.trackSpecChosenOk(true, error.listingItem)
            sharableViewModel.refreshListingCountInCart()
            addToCartViewModel.postBuyNowAndDirectToCheckoutEvent(error.screenName)
            navigateToCheckout(error.screenName)
        }
    }

    private fun handleUnknownError(throwable: Throwable) {
        ErrorHandleUtils.errorHandling(
            throwable,
            activity,
            TAG
        )
    }

    private fun navigateToCheckout(screenName: String?) {
        // A null or empty screen name skips navigation, and so does a missing navigation
        // controller.
        if (!screenName.isNullOrEmpty()) {
            activity.findNavigationController()?.pushChildFragment(
                AucCheckOutFragment.newInstance(screenName)
            )
        }
    }

    private fun observeStateChange() {
        // viewLifecycleOwner throws if the fragment has no view, so the public entry points must
        // be called after its view exists.
        addToCartViewModel.addToCartUiState.observeUnconsumedEvent(fragment.viewLifecycleOwner, uiStateObserver)
    }

    private fun onSpecChosenOk(uiState: AucAddToCartUiState.Success) {
        progressDialogController.hideProgressBar()
        sharableViewModel.refreshListingCountInCart()
        when (uiState.actionType) {
            AucSpecChooserView.ActionType.BUY_NOW -> {
                navigateToCheckout(uiState.screenName)
            }
            else -> {
                string(R.string.auc_product_item_add_to_cart_successful).showToast(
                    style = ToastStyle.Success,
                    bottomMargin = ToastBottomMargin.AboveBottomBar(withSystemBarIncluded = false)
                )
            }
        }
    }

    private fun showSpecChooserPanelFragment(
        listingItem: AucListingItem,
        sellerScreenName: String?,
        childFragmentManager: FragmentManager,
        actionType: AucSpecChooserView.ActionType
    ) {
        // The sheet is shown in the fragment's child manager under a fixed tag, and the reference
        // is kept in specChooserFragment.
        specChooserFragment = AucCapsuleSpecChooserBottomSheetDialogFragment.newInstance(
            actionType,
            listingItem,
            sellerScreenName
        ).also {
            it.show(childFragmentManager, "AucCapsuleSpecChooserBottomSheetDialogFragment")
        }
    }

    fun addBidListingToCart(
        listingItem: AucListingItem,
        sellerScreenName: String? = null
    ) {
        // Starts the request first, then subscribes so the resulting states reach uiStateObserver.
        addToCartViewModel.addBidListingToCart(listingItem, sellerScreenName)
        observeStateChange()
    }

    fun showSpecChooserPanelOrAddToCartDirectly(
        listingItem: AucListingItem,
        sellerScreenName: String? = null,
        actionType: AucSpecChooserView.ActionType = AucSpecChooserView.ActionType.ADD_TO_CART
    ) {
        // A logged-out user is asked to log in and nothing is added; the call must be repeated
        // after login.
        if (AucAccountManager.getInstance().isNotLogin()) {
            AucAccountManager.getInstance().askUserLogin(activity)
            return
        }
        // The first product model's id is required. If product, models or that id is null, or
        // models is empty, the method does nothing.
        listingItem.product?.models?.firstOrNull()?.id?.let { modelId ->
            if (listingItem.product?.hasSpecs == true) {
                showSpecChooserPanelFragment(listingItem, sellerScreenName, fragment.childFragmentManager,actionType)
            } else {
                addToCartViewModel.addDirectBuyListingToCart(
                    actionType,
                    listingItem,
                    sellerScreenName,
                    modelId,
                    1
                )
                observeStateChange()
            }
        }
    }

    companion object {
        private const val TAG = "AucAddToCartHelper"
    }
}
