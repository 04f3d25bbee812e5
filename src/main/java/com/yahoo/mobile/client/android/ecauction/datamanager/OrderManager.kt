/*
 * Answers display and permission questions about one auction order from the viewer's side, buyer
 * or seller, and runs the flow for closing an escrow order. Instance members read the order and
 * the optional rating info, and fall back to false, 0, an empty string or null when any link in
 * the chain is missing. The companion's confirm dialog waits for the fragment to start and shows a
 * non-cancellable dialog. Its positive button launches the close request, which reports back
 * through onSuccess or onFailure.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.AucOrderStatus
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

class OrderManager(private val order: AucOrder?, private val viewType: OrderViewType, private val orderRatingInfo: AucOrderRatingInfo? = null) {
    /**
     * True only when a seller views an order whose status is one of the three pairs in
     * orderActions; a null order or status gives false.
     */
    fun canOrderAction() = order?.status?.let { orderActions.contains(viewType to it) } ?: false

    fun canRating() = order?.operation?.allowToRate ?: false


    /**
     * The counterpart's name: the seller's store name for a buyer, the buyer's nickname for a
     * seller, or an empty string when either is missing.
     */
    val otherDisplayName
        get() = when (viewType) {
            OrderViewType.BUYER -> order?.seller?.storeName
            OrderViewType.SELLER -> order?.buyer?.nickname
        } ?: ""

    val otherRatingCount
        get() = orderRatingInfo?.aspects?.replier?.ratings?.size ?: 0

    val selfRatingCount
        get() = orderRatingInfo?.aspects?.viewer?.ratings?.size ?: 0

    val replierName
        get() = orderRatingInfo?.aspects?.replier?.author

    /**
     * Picks the newest rating by its parsed creation time, so a malformed createDateTime makes
     * Instant.parse throw. A missing or empty list gives null.
     */
    val selfLastRating
        get() = orderRatingInfo?.aspects?.viewer?.ratings?.maxByOrNull { Instant.parse(it.createDateTime).epochSecond }

    val otherLastRating
        get() = orderRatingInfo?.aspects?.replier?.ratings?.maxByOrNull { Instant.parse(it.createDateTime).epochSecond }

    /**
     * For example, 0 ratings gives the give-rating text, 1 or 2 gives change-rating, and 3 gives
     * show-rating. Any count above MAX_RATING_COUNT falls through to an empty string.
     */
    val ratingTitle
        get() = when {
            selfRatingCount == 0 -> string(R.string.auc_my_order_detail_yellow_button_give_rating)
            selfRatingCount in 1..MAX_RATING_COUNT - 1 -> string(R.string.auc_my_order_detail_yellow_button_change_rating)
            selfRatingCount == MAX_RATING_COUNT -> string(R.string.auc_my_order_detail_yellow_button_show_rating)
            else -> ""
        }

    /**
     * An empty message always gives false. Otherwise the message must exactly equal the non-null
     * content of one of the viewer's own ratings; the replier's ratings are not checked.
     */
    fun containSameRatingMessage(message: String) = message.isNotEmpty() && (orderRatingInfo?.aspects?.viewer?.ratings?.asSequence()?.mapNotNull { it.content } ?: emptySequence()).contains(message)

    companion object {
        // Upper bound on the viewer's ratings that ratingTitle uses to switch to the show-rating
        // text.
        private const val MAX_RATING_COUNT = 3

        private val orderActions = listOf(
            (OrderViewType.SELLER to AucOrderStatus.WaitForDelivery),
            (OrderViewType.SELLER to AucOrderStatus.PartialDelivered),
            (OrderViewType.SELLER to AucOrderStatus.DeliveryHasChosenStoreAgain)
        )

        fun showCloseEscrowOrderConfirmDialog(
            fragment: Fragment,
            orderId: String,
            onSuccess: () -> Unit,
            onFailure: (List<ECError>?) -> Unit
        ) {
            // Because the coroutine runs in the fragment's lifecycleScope, destroying the fragment
            // before it starts cancels the dialog entirely.
            fragment.lifecycleScope.launch {
                // Wait until the fragment is at least STARTED
                fragment.withStarted {}
                DialogueFactory.newDialogueBuilderInstance(fragment.requireContext())
                    .setTitle(string(R.string.auc_my_order_detail_escrow_close_order_title))
                    .setSubtitle(string(R.string.auc_my_order_detail_escrow_close_order_subtitle))
                    .setPositiveButtonText(string(R.string.auc_btn_ok))
                    .setNegativeButtonText(string(R.string.auc_btn_cancel))
                    .setCancellable(false)
                    .setGroupActionButtonClickListener(object :
                        Dialogue.GroupActionButtonClickListener {
                        override fun onPositiveButtonClicked(dialog: Dialog) {
                            // Launches the request in its own coroutine before dismissing, so
                            // dismissing the dialog does not stop the request.
                            closeEscrowOrder(
                                fragment,
                                orderId,
                                onSuccess,
                                onFailure
                            )
                            dialog.dismiss()
                        }

                        override fun onNegativeButtonClicked(dialog: Dialog) =
                            dialog.dismiss()

                        override fun onNeutralButtonClicked(dialog: Dialog) {}
                    })
                    .build()
                    .show(fragment.childFragmentManager, "CloseEscrowOrderConfirmDialogue")
            }
        }

        private fun closeEscrowOrder(
            lifecycleOwner: LifecycleOwner,
            orderId: String,
            onSuccess: () -> Unit,
            onFailure: (List<ECError>?) -> Unit,
            ordersRepository: OrdersRepository = OrdersRepository()
        ) {
            // Tied to the owner's lifecycle, so if the owner is destroyed while waiting or
            // requesting, neither callback runs.
            lifecycleOwner.lifecycleScope.launch {
                // Wait until the owner is at least STARTED
                lifecycleOwner.withStarted {}
                runCatching {
                    ordersRepository.closeEscrowOrder(orderId)
                }.onSuccess {
                    onSuccess()
                }.onFailure {
                    // Only an ApiRequestException carries an error list; any other failure passes
                    // null to onFailure.
                    onFailure((it as? ApiRequestException)?.errors)
                }
            }
        }
    }
}
