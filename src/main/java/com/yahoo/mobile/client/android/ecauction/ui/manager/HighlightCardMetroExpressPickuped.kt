/*
 * Builds the highlight card for a metro express order after pickup, from the order's shipping,
 * price and seller data. The view getter inflates the shipping card and fills its tag, date,
 * description and detail rows from the other overridden members, then wires the chat and dial
 * buttons. actionView adds a replenishment row only when ECOrderHelper reports one is needed. Chat
 * and action clicks become Pair events on eventFlow, sent only once the view's lifecycle owner is
 * at least started. view and actionView inflate new views on every read.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.util.getMetroExpressStateTicketCreatedTagSpec
import com.yahoo.mobile.client.android.ecauction.util.extension.loadAvatar
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
class HighlightCardMetroExpressPickuped(
    order: AucOrder,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType,
    scope: LifecycleCoroutineScope,
) : MetroExpressHighlightCard(order, parent, viewType, scope), MetroExpressInfoProvider {

    /**
     * Uses the ticket-created state's tag spec, resolved from the context on each read.
     */
    override val tagSpec: Tag.Spec
        get() = context.getMetroExpressStateTicketCreatedTagSpec()

    /**
     * Formats the sender's expected ship time as hours and minutes, so a time at 14:30 gives
     * "14:30", and places it in the expected-shipping string. A null anywhere in the chain yields
     * an empty string, not null.
     */
    override val processStateText: CharSequence
        get() = order.shipping.detail?.sender?.expectShipTime?.let {
            ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                isoDateTime = it,
                format = "HH:mm"
            )
        }?.let { string(id = R.string.auc_my_order_detail_shipping_info_metro_express_expect_shipping_time, it) }.orEmpty()

    /**
     * Takes its value from the same source as processStateText but keeps only the date. It is null
     * when no expected ship time exists, which leaves the date text empty.
     */
    override val shipDate: String?
        get() = order.shipping.detail?.sender?.expectShipTime?.let {
            ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                isoDateTime = it,
                format = "yyyy/MM/dd"
            )
        }

    /**
     * Returns up to three rows in a fixed order: address, buyer remark, then shipping fee. Entries
     * whose value is null or empty become null, and listOfNotNull drops them. Rows are inflated
     * against parent without being attached, so the caller must add them.
     */
    override fun getShippingDetails(parent: ViewGroup): List<View> = listOfNotNull(
        address?.takeIf { it.isNotEmpty() }?.let { address ->
            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).also { view ->
                RecordRowViewHolder(view).apply {
                    labelTv.text = getString(R.string.auc_my_order_detail_shipping_info_address)
                    fieldTv.text = address
                }
            }
        },
        buyerRemark?.takeIf { it.isNotEmpty() }?.let { buyerRemark ->
            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).also { view ->
                RecordRowViewHolder(view).apply {
                    labelTv.text = getString(R.string.auc_my_order_detail_shipping_info_metro_express_note)
                    fieldTv.text = buyerRemark
                }
            }
        },
        order.price.shippingFee?.takeIf { viewType == ECConstants.OrderViewType.SELLER }?.let { shippingFee ->
            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).also { view ->
                RecordRowViewHolder(view).apply {
                    labelTv.text = getString(R.string.auc_my_order_detail_shipping_info_metro_express_shipping_price)
                    fieldTv.text = context.getString(
                        R.string.auc_my_order_detail_shipping_info_metro_express_actual_paid_shipping_price,
                        shippingFee.origin.toInt(),
                        shippingFee.final.toInt()
                    )
                }
            }
        }
    )

    override val actionButtonText: String?
        get() = this.takeIf {
            // The text exists only when replenishment is needed for this order and view type.
            // Otherwise it is null, which also makes actionView null.
            ECOrderHelper.needReplenishment(order, viewType)
        }?.let {
            getString(R.string.auc_my_order_detail_yellow_button_replenishment)
        }

    /**
     * The payload is Unit, so only the string key carries meaning.
     */
    override val actionButtonClickEvent: Pair<String, *>
        get() {
        return Pair(
            "EVENT_BUYER_REPLENISHMENT",
            Unit
        )
    }

    override val actionText: String
        get() = getString(R.string.auc_my_order_detail_action_replenishment)

    override val actionView: View?
        get() {
        // actionButtonText, and with it the replenishment check, is evaluated twice: once here and
        // again when the button text is set.
        return this.takeIf { !actionButtonText.isNullOrEmpty() }?.let {
            layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_action_row,
                parent,
                false
            ).apply {
                OrderDetailActionRowViewHolder(this).apply {
                    actionTv.text = actionText
                    actionCapsuleButton.visibility = View.VISIBLE
                    actionCapsuleButton.text = actionButtonText
                    // If the clicked view has no lifecycle owner in its tree, the click emits
                    // nothing.
                    actionCapsuleButton.throttle.setOnClickListener { view ->
                        view.findViewTreeLifecycleOwner()?.let { owner ->
                            owner.lifecycleScope.launch {
                                // Wait until the owner is at least started before emitting
                                owner.withStarted { }
                                // Emitting after withStarted means a click made while the owner is
                                // stopped is held back until the owner restarts. It is dropped if
                                // the owner's lifecycleScope is cancelled first.
                                eventFlow.emit(actionButtonClickEvent)
                            }
                        }
                    }
                }
            }
        }
    }

    override val view: View
        get() {
        return layoutInflater.inflate(
            R.layout.auc_listitem_my_order_detail_metro_express_shipping_card,
            parent,
            false
        ).also { view ->
            MetroExpressCardShippingViewHolderImplement(view).apply {
                // Avatar loading runs in the card's scope because getAvatarUrls suspends. The
                // seller side is shown animated with the arrow activated, while the buyer avatar
                // is dimmed to 25% opacity.
                scope.launch {
                    val avatarUrls = getAvatarUrls()
                    val sellerAvatarUrl = avatarUrls.first
                    val buyerAvatarUrl = avatarUrls.second

                    sellerAvatarLottieAnimationView.visibility = View.VISIBLE
                    sellerAvatarIv.loadAvatar(sellerAvatarUrl)
                    leftArrowIv.isActivated = true
                    buyerAvatarIv.apply {
                        this.alpha = 0.25f
                        loadAvatar(buyerAvatarUrl)
                    }
                }
            }.also { viewHolder ->
                viewHolder.tag.spec = tagSpec
                viewHolder.dateTv.text = shipDate
                viewHolder.descriptionTv.text = processStateText
                // Detail rows are inflated against this container, so they receive matching layout
                // params, and are then appended in list order.
                getShippingDetails(viewHolder.shippingDetailContainer).forEach { view ->
                    viewHolder.shippingDetailContainer.addView(view)
                }
                viewHolder.chatCapsuleButton.visibility = View.VISIBLE
                viewHolder.chatCapsuleButton.throttle.setOnClickListener { view ->
                    view.findViewTreeLifecycleOwner()?.let { owner ->
                        owner.lifecycleScope.launch {
                            // Wait until the owner is at least started before emitting
                            owner.withStarted { }
                            // The chat event carries peerEcid as its payload under the layout
                            // manager's one-on-one chat key.
                            eventFlow.emit(Pair(OrderDetailLayoutManager.START_ONE_ON_ONE_CHAT, peerEcid))
                        }
                    }
                }
                // With no seller contact number, the dial button keeps its layout's default
                // visibility and has no listener.
                sellerContactNumber?.let { sellerContactNumber ->
                    viewHolder.dialSellerCapsuleButton.visibility = View.VISIBLE
                    viewHolder.dialSellerCapsuleButton.setOnClickListener {
                        // ACTION_DIAL only opens a dialer with the number filled in and places no
                        // call. The chooser lets the user pick the app that handles it.
                        val intent = Intent(Intent.ACTION_DIAL).apply {
                            data = Uri.parse("tel:$sellerContactNumber")
                        }
                        val chooser = Intent.createChooser(intent, getString(R.string.auc_select_the_tool_to_open))
                        context.startActivity(chooser)
                    }
                }
            }
        }
    }
}
