/*
 * Registers a product and its chosen spec for restock notification through the repository, and
 * turns the result into a DisplayMessageViewState. Each state is shown at once through
 * displayMessage, inside showFujiMessage or showFujiToast, and is also returned to the caller. The
 * caller gets null when the error is not recognised outside debug or dogfood builds.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.wishlist

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ProductReplenishRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewstate.DisplayMessageViewState
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.logging.Log

class ReplenishNotifyUseCase(private val productReplenishRepository: ProductReplenishRepository) {

    /**
     * A string resource ID takes precedence over literal text. The message text is only used when
     * messageId is null.
     */
    private fun displayMessage(displayMessageViewState: DisplayMessageViewState) {
        val message = displayMessageViewState.messageId?.let { string(it) }
                ?: displayMessageViewState.message
        when (displayMessageViewState) {
            is DisplayMessageViewState.DisplayFujiMessage -> {
                // States built by showFujiMessage always carry a duration, so they take the first
                // branch and pass it along with 0.
                if (displayMessageViewState.duration != null) {
                    ViewUtils.showFujiToast(message, displayMessageViewState.toastStyle, displayMessageViewState.duration, 0)
                } else {
                    ViewUtils.showFujiToast(message, displayMessageViewState.toastStyle, 5000)
                }
            }
            is DisplayMessageViewState.DisplayToast -> ViewUtils.showToast(message)
        }
    }

    suspend fun addToProductReplenishNotify(product: Product, specChooserSelectedData: SpecChooserResult): DisplayMessageViewState? {
        // onSuccess and onFailure are inline, so the returns inside them leave this method
        // directly.
        runCatching {
            productReplenishRepository.addToProductReplenishNotify(
                    product = product,
                    result = specChooserSelectedData)
        }.onSuccess {
            // A completed call whose result is not OK is handled separately from a thrown failure.
            return if (it.isOk()) {
                showFujiMessage(messageId = R.string.shp_hint_add_replenish_notify_success, style = 2)
            } else {
                handleAddProductToReplenishFailed(it)
            }
        }.onFailure {
            Log.getStackTraceString(it)
            // Any thrown failure is reported as no internet, whatever the actual network state.
            return showFujiMessage(messageId = R.string.shp_error_hint_no_internet, style = 1)
        }
        return null
    }

    private fun handleAddProductToReplenishFailed(result: ECResult): DisplayMessageViewState? {
        // Without an error message, the current network availability chooses between the generic
        // error text and no-internet.
        if (result.error == null || result.error.message == null) {
            return showFujiMessage(messageId = if (NetworkUtils.isNetworkAvailable) {
                R.string.shp_hint_add_replenish_notify_error
            } else {
                R.string.shp_error_hint_no_internet
            }, style = 1)
        }

        // The code is read only when an error and its message are present. Code 2030 is matched
        // before the build check, so the limit message also appears in release builds.
        val resultCode = result.error.code
        return when {
            // error code 2030: wish list limit exceeded
            resultCode == 2030 ->
                showFujiMessage(messageId = R.string.shp_error_hint_exceed_wishlist_limit, style = 1)

            // Other errors are shown raw only in debug or dogfood builds. Otherwise nothing is
            // displayed and null is returned.
            ECShoppingApplication.isDebugOrDogfood -> {
                // For example, data "x", code 500 and message "fail" give "x) 500-fail".
                val errorSuffix = "${result.error.data}) ${result.error.code}-${result.error.message}"
                showFujiToast(errorSuffix)
            }
            else -> null
        }
    }

    @Suppress("SameParameterValue")
    private fun showFujiMessage(@StringRes messageId: Int, style: Int, isShort: Boolean = true): DisplayMessageViewState {
        // No call in this class passes isShort, so every message built here uses 3000.
        val duration = if (isShort) 3000 else 5000
        return DisplayMessageViewState.DisplayFujiMessage(messageId = messageId, toastStyle = style, duration = duration)
                .also { displayMessage(it) }
    }

    private fun showFujiToast(message: String): DisplayMessageViewState {
        return DisplayMessageViewState.DisplayToast(message = message)
                .also { displayMessage(it) }
    }

    companion object {
        private const val TAG = "ReplenishNotifyUseCase"
    }
}
