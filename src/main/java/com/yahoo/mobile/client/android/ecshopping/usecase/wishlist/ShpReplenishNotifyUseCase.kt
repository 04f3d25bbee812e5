package com.yahoo.mobile.client.android.ecshopping.usecase.wishlist

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ShpProductReplenishRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewstate.DisplayMessageViewState
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.logging.Log

/**
 * Every message built here is shown at once through ShpViewUtils and is also returned as a view
 * state.
 */
class ShpReplenishNotifyUseCase(
    private val productReplenishRepository: ShpProductReplenishRepository) {

    /**
     * Adds a product to the user's replenish notification list.
     *
     * This function uses the [ShpProductReplenishRepository] to save the product
     * and its specifications for replenishment notifications.
     *
     * @param product The [ShpProduct] to be added to the notification list.
     * @param specChooserResult The [ShpSpecChooserResult] containing the selected
     * specifications of the product.
     * @return A [DisplayMessageViewState] containing the result of the operation,
     * which can be a success message, an error message, or null.
     */
    suspend fun addToProductReplenishNotify(
        product: ShpProduct,
        specChooserResult: ShpSpecChooserResult,
    ): DisplayMessageViewState? {
        val result = runCatching {
            productReplenishRepository.addToProductReplenishNotify(
                product,
                specChooserResult
            )
        }.onFailure {
            Log.getStackTraceString(it)
            // Any exception from the repository shows the no-internet hint, whatever its cause.
            // The return leaves the function here, so getOrThrow never rethrows.
            return showFujiMessage(
                R.string.shp_error_hint_no_internet,
                1
            )
        }.getOrThrow()

        var viewState: DisplayMessageViewState? = null

        if (result.isOk) {
            viewState = showFujiMessage(
                R.string.shp_hint_add_replenish_notify_success,
                2)
        } else {
            // This can be null when the failure matches no case below. In that case no message is
            // shown.
            viewState = handleAddProductToReplenishFailed(result = result)
        }
        return viewState
    }

    /**
     * Handles the failure case when adding a product to the replenish notification list fails.
     *
     * This function checks the error details from the [ShpResult] to determine the appropriate
     * message to display to the user. It handles specific error codes and network issues.
     *
     * @param result The [ShpResult] of the "add to replenish notify" operation.
     * @return A [DisplayMessageViewState] representing the error message to be displayed, or
     * null if no specific message applies.
     */
    private fun handleAddProductToReplenishFailed(result: ShpResult): DisplayMessageViewState? {
        val error = result.error
        return when {
            // When there is no error or no message, only connectivity picks the hint. Error codes,
            // including 2030, are not checked on this path.
            error?.message == null -> {
                if (!ShpNetworkUtils.isNetworkAvailable()) {
                    showFujiMessage(
                        R.string.shp_error_hint_no_internet,
                        1
                    )
                } else {
                    showFujiMessage(
                        R.string.shp_hint_add_replenish_notify_error,
                        1
                    )
                }
            }
            // error is non-null here, because a null error was already caught by the first branch.
            error.code == 2030 -> {
                showFujiMessage(
                    R.string.shp_error_hint_exceed_wishlist_limit,
                    1
                )
            }
            // Other errors show the raw data, code and message only in debug or dogfood builds.
            // Other builds show nothing and return null.
            ECSuperEnvironment.buildType.isDebugOrDogfood() -> {
                showFujiToast(
                    "${error.data}) ${error.code}-${error.message}")
            }
            else -> null
        }
    }

    /**
     * Creates and displays a Fuji-styled message.
     *
     * This function centralizes the logic for showing a user message as a Fuji toast.
     *
     * @param stringResId The string resource of the message to be displayed.
     * @param toastStyle The style of the toast, indicating its type.
     * @param isShortMessage A boolean indicating if the toast should be displayed for a short duration.
     * @return A [DisplayMessageViewState] representing the configured message.
     */
    private fun showFujiMessage(
        @StringRes stringResId: Int,
        toastStyle: Int,
        isShortMessage: Boolean = true
    ): DisplayMessageViewState {
        val viewState = DisplayMessageViewState.DisplayFujiMessage(
            messageId = stringResId,
            toastStyle = toastStyle,
            duration = if (isShortMessage) 3000 else 5000
        )
        displayMessage(viewState)
        return viewState
    }


    /**
     * Displays a debug toast message.
     *
     * This function creates and displays a [DisplayMessageViewState.DisplayToast] with a given
     * message, typically used for debugging purposes.
     *
     * @param debugMessage The message to be displayed in the debug toast.
     * @return The configured [DisplayMessageViewState] for the debug toast.
     */
    private fun showFujiToast(debugMessage: String): DisplayMessageViewState {
        val viewState = DisplayMessageViewState
            .DisplayToast(
                message = debugMessage
            )
        displayMessage(viewState)
        return viewState
    }

    /**
     * Displays a message using `ShpViewUtils` based on the view state, either as a
     * Fuji-styled toast or a standard toast.
     *
     * @param viewState The [DisplayMessageViewState] object that determines how the message will be shown.
     */
    private fun displayMessage(viewState: DisplayMessageViewState) {
        // A messageId, when present, is resolved to a string and takes precedence over message.
        val message = viewState.messageId?.let { messageId: Int -> messageId.string() } ?: viewState.message
        when (viewState) {
            is DisplayMessageViewState.DisplayFujiMessage -> {
                // Only a set duration uses the above-system-bar margin. A null duration falls back
                // to 5000 ms with the default margin.
                viewState.duration?.let {
                    ShpViewUtils.showFujiToast(
                        message = message,
                        toastStyle = viewState.toastStyle,
                        duration = it,
                        toastBottomMargin = ToastBottomMargin.AboveSystemBar()
                    )
                } ?: ShpViewUtils.showFujiToast(
                    message = message,
                    toastStyle = viewState.toastStyle,
                    duration = 5000
                )
            }
            is DisplayMessageViewState.DisplayToast -> {
                ShpViewUtils.showToast(message)
            }
        }
    }

    companion object {
        private const val TAG = "ShpReplenishNotifyUseCase"
    }
}
