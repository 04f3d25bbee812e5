/*
 * Builds the Metro Express order-detail highlight card and its action row from the order's
 * receiver data, choosing buyer or seller wording by viewType. The view getter pulls tagSpec,
 * shipDate, processStateText, metroExpressNoticeText and getShippingDetails into one inflated
 * layout, then adds chat and dial buttons. If the ship-time range has passed, it turns the texts
 * red. Clicks are not handled here: they emit Pair(eventName, payload) on the shared eventFlow,
 * and only after the view's lifecycle owner reaches STARTED.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.util.getMetroExpressStateWaitToRegisterTagSpec
import com.yahoo.mobile.client.android.ecauction.ui.ClickableString
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

internal class HighlightCardMetroExpressPreProcess(
    order: AucOrder,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType,
    scope: LifecycleCoroutineScope
) : MetroExpressHighlightCard(order, parent, viewType, scope), MetroExpressInfoProvider {
    /**
     * Each read inflates a new, unattached layout and wires fresh listeners, so callers should
     * read it once per card and add the result themselves.
     */
    override val view: View
        get() {
        val view = layoutInflater.inflate(
            R.layout.auc_listitem_my_order_detail_metro_express_general_card,
            parent,
            false
        )
        val viewHolder = MetroExpressCardViewHolder(view)

        viewHolder.tag.setSpec(tagSpec)

        viewHolder.dateTv.text = shipDate
        viewHolder.descriptionTv.text = processStateText

        // The notice is a SpannableString with a ClickableString span. The LinkMovementMethod set
        // next is what lets taps reach that span; without it the chat link would not respond.
        viewHolder.noticeTv.text = metroExpressNoticeText
        viewHolder.noticeTv.movementMethod = LinkMovementMethod()
        viewHolder.noticeTv.isVisible = true

        // Rows are appended in list order, address first and then the buyer remark. The container
        // gets nothing when both are missing or empty.
        getShippingDetails(viewHolder.shippingDetailContainer).forEach { detailView ->
            viewHolder.shippingDetailContainer.addView(detailView)
        }

        // chat button
        viewHolder.chatCapsuleButton.isVisible = true
        // The throttled listener guards against repeated taps. If the view has no lifecycle owner
        // in its tree, the click does nothing.
        viewHolder.chatCapsuleButton.getThrottle().setOnClickListener {
            it.findViewTreeLifecycleOwner()?.let { owner ->
                owner.lifecycleScope.launch {
                    // withStarted suspends until the owner is at least STARTED, so the event is
                    // not emitted while the screen is in the background.
                    owner.withStarted { }
                    eventFlow.emit(Pair("EVENT_START_ONE_ON_ONE_CHAT", peerEcid))
                }
            }
        }

        // dial button
        sellerContactNumber?.let { sellerPhone ->
            viewHolder.dialSellerCapsuleButton.isVisible = true
            // ACTION_DIAL only opens a dialer with the number filled in and never places the call.
            // Wrapping it in a chooser lets the user pick the app.
            viewHolder.dialSellerCapsuleButton.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL)

                // Set data for the intent
                intent.data = Uri.parse(sellerPhone.toString())

                // Start the activity
                val openInChooser = Intent.createChooser(
                    intent,
                    getString(R.string.auc_select_the_tool_to_open)
                )
                // The chooser is started from the card's context. No activity-existence check is
                // made before starting it.
                context.startActivity(openInChooser)
            }
        }

        // if the card has expired
        val endInstant = order.shipping.detail
            ?.receiver?.expectShipTimeRange?.split(*charArrayOf())
            ?.lastOrNull()?.let(Instant::parse)

        // The card counts as expired once the current time is past the last piece of the ship-time
        // range. If the range is missing or yields no piece, it never counts as expired.
        if (endInstant != null && Instant.now().isAfter(endInstant)) {
            (
                viewHolder.dateTv as TextView).setTextColor(color(R.color.auc_red))
            (
                viewHolder.descriptionTv as TextView).setTextColor(color(R.color.auc_red))

            // In the expired case this replaces the clickable notice set above with plain expired
            // text, so the chat link is gone. The when covers both view types, so it needs no
            // else.
            viewHolder.noticeTv.text = when (viewType) {
                ECConstants.OrderViewType.BUYER -> {
                    getString(R.string.auc_my_order_detail_shipping_info_metro_express_process_expired_notice_for_buyer)
                }
                ECConstants.OrderViewType.SELLER -> {
                    getString(R.string.auc_my_order_detail_shipping_info_metro_express_process_expired_notice_for_seller)
                }
            }
            viewHolder.noticeTv.setTextColor(color(R.color.auc_red))
        }

        return view
    }

    /**
     * When the order has no detail, receiver or range, orEmpty() gives an empty text instead of
     * null.
     */
    override val processStateText: CharSequence
        get() = order.shipping.detail?.receiver?.expectShipTimeRange?.let {
            val (start, end) = it.split(*charArrayOf())

            getShippingTimePeriodDesc(start, end)
        }.orEmpty()

    /**
     * This is null when any link in the chain is missing; otherwise the first piece of the range
     * is reformatted as a yyyy/MM/dd date.
     */
    override val shipDate: String?
        get() = order.shipping.detail
            ?.receiver?.expectShipTimeRange?.split(*charArrayOf())?.firstOrNull()
            ?.let {
                ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                    it,
                    "yyyy/MM/dd"
                )
            }

    /**
     * Each entry is a row view or null, and filterNotNull drops the nulls. For example, an address
     * "A" with a null remark yields one address row.
     */
    override fun getShippingDetails(parent: ViewGroup) = listOf(
        with(address) {
            // A null or empty string produces no row, so a blank label-only line is never shown.
            this?.takeIf { it.isNotEmpty() }?.let {
                layoutInflater.inflate(
                    R.layout.auc_listitem_my_order_detail_general_item_row,
                    parent,
                    false
                ).apply {
                    RecordRowViewHolder(this).let {
                        it.labelTv.text =
                            getString(R.string.auc_my_order_detail_shipping_info_address)
                        // this@with is the address string itself, not the inflated view that
                        // apply's this refers to.
                        it.fieldTv.text = this@with

                        it
                    }
                }
            }
        },
        with(buyerRemark) {
            this?.takeIf { it.isNotEmpty() }?.let {
                layoutInflater.inflate(
                    R.layout.auc_listitem_my_order_detail_general_item_row,
                    parent,
                    false
                ).apply {
                    RecordRowViewHolder(this).let {
                        it.labelTv.text =
                            getString(R.string.auc_my_order_detail_shipping_info_metro_express_note)
                        // this@with here is the buyer remark string.
                        it.fieldTv.text = this@with

                        it
                    }
                }
            }
        }
    ).filterNotNull()

    /**
     * The wait-to-register tag is used regardless of viewType.
     */
    override val tagSpec: Tag.Spec
        get() = context.getMetroExpressStateWaitToRegisterTagSpec()

    /**
     * The row is always inflated and always shows actionText. The button appears only when
     * actionButtonText is non-null, which happens for SELLER only.
     */
    override val actionView: View?
        get() {
        return layoutInflater.inflate(
            R.layout.auc_listitem_my_order_detail_action_row,
            parent,
            false
        ).apply {
            OrderDetailActionRowViewHolder(this).apply {
                actionTv.text = actionText
                actionButtonText?.let {
                    actionCapsuleButton.text = it
                    actionCapsuleButton.isVisible = true
                    // A non-null button text with a null event leaves the button visible but
                    // without a click listener.
                    actionButtonClickEvent?.let { event ->
                        actionCapsuleButton.getThrottle().setOnClickListener { view ->
                            view.findViewTreeLifecycleOwner()?.let { owner ->
                                owner.lifecycleScope.launch {
                                    // As with the chat button, emission waits until the owner is
                                    // STARTED.
                                    owner.withStarted { }
                                    eventFlow.emit(event)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The lint suppression applies to the getter's getString calls.
     */
    @get:SuppressLint("StringFormatInvalid")
    override val actionText: String
        get() = when (viewType) {
            ECConstants.OrderViewType.BUYER -> getString(
                R.string
                    .auc_my_order_detail_shipping_info_metro_express_process_notice_for_buyer
            )
            ECConstants.OrderViewType.SELLER -> getString(R.string.auc_my_order_detail_action_shipping)
        }

    /**
     * Only sellers get an event, and its payload is Unit. Buyers get null, which keeps the action
     * button without a listener.
     */
    override val actionButtonClickEvent: Pair<String, Any?>?
        get() {
            return when (viewType) {
                ECConstants.OrderViewType.BUYER -> null
                ECConstants.OrderViewType.SELLER -> Pair(
                    "EVENT_GO_METRO_EXPRESS_SHIPPING_ACTION_PAGE",
                    Unit
                )
            }
        }

    /**
     * A null result leaves the action button hidden, since actionView shows it only inside the
     * let.
     */
    override val actionButtonText: String?
        get() = when (viewType) {
            ECConstants.OrderViewType.BUYER -> null
            ECConstants.OrderViewType.SELLER -> getString(R.string.auc_my_order_detail_yellow_button_shipping)
        }

    /**
     * The buyer and seller notices differ only in their string resource. Both get the same chat
     * span, which emits the same event as the chat button.
     */
    override val metroExpressNoticeText: CharSequence
        get() = getString(
            when (viewType) {
                ECConstants.OrderViewType.BUYER -> {
                    R.string.auc_my_order_detail_shipping_info_metro_express_process_notice_for_buyer
                }
                ECConstants.OrderViewType.SELLER -> {
                    R.string.auc_my_order_detail_shipping_info_metro_express_process_notice_for_seller
                }
            }
        ).let {
            SpannableString(it).apply {
                setSpan(
                    ClickableString(
                        { view ->
                            view.findViewTreeLifecycleOwner()?.let { owner ->
                                owner.lifecycleScope.launch {
                                    owner.withStarted { }
                                    // peerEcid is read when the span is tapped, not when the text
                                    // is built.
                                    eventFlow.emit(Pair("EVENT_START_ONE_ON_ONE_CHAT", peerEcid))
                                }
                            }
                        },
                        colorLinkActive,
                        context.resources.getDimension(R.dimen.text_size_12),
                        false
                    ),
                    (it.lastIndexOf("")) + 1, it.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
}
