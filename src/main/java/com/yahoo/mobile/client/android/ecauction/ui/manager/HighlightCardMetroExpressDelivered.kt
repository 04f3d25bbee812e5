/*
 * Builds the order-detail highlight card for a delivered metro express order. It has a yellow
 * status panel with the delivered tag, the delivery time spent, a list of shipping-record rows and
 * a chat button, plus an optional action row for replenishment or rating. Both clicks launch on
 * the view's lifecycle scope and wait until it is at least STARTED. They then emit a Pair event on
 * eventFlow for the host to handle. The view getters inflate new layouts on every read, so each
 * read gives a separate, unconnected copy of the card.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.util.getMetroExpressStateDeliveredTagSpec
import com.yahoo.mobile.client.android.ecauction.ui.ClickableString
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch
import org.threeten.bp.Duration

/**
 * Uses orderRatingInfo only in actionButtonText, to pick the rating option from the user's own
 * rating count. The other inputs are passed to MetroExpressHighlightCard.
 */
class HighlightCardMetroExpressDelivered(
    order: AucOrder,
    private val orderRatingInfo: AucOrderRatingInfo?,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType,
    scope: LifecycleCoroutineScope
) : MetroExpressHighlightCard(order, parent, viewType, scope), MetroExpressInfoProvider {
    /**
     * Inflates and binds a new card on every access, so a caller should read it once and keep the
     * result.
     */
    override val view: View
        get() {
            val itemView =
                layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_metro_express_general_card, parent, false)
            val holder = MetroExpressCardViewHolder(itemView)

            // The status panel is always colored yellow here, whatever tagSpec or processStateText
            // hold.
            holder.mainStatusContainer.setBackgroundColor(
                ContextCompat.getColor(context, R.color.auc_my_order_detail_metro_express_card_background_color_yellow)
            )

            holder.tag.spec = tagSpec

            holder.descriptionTv.apply {
                // processStateText is an empty string when the order has no delivery duration, so
                // the description can appear blank at 20sp.
                text = processStateText
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
            }

            // Rows are inflated with this container as layout parent but not attached, so they are
            // added one by one here in the order getShippingDetails returns them.
            getShippingDetails(holder.shippingDetailContainer)
                .forEach {
                    holder.shippingDetailContainer.addView(it)
                }

            with(holder.chatCapsuleButton) {
                visibility = View.VISIBLE

                throttle.setOnClickListener {
                    // If the clicked view is not attached under a lifecycle owner, the let is
                    // skipped and the click emits nothing.
                    it.findViewTreeLifecycleOwner()
                        ?.let { owner ->
                            owner.lifecycleScope.launch {
                                // The empty withStarted block only suspends until the owner
                                // reaches STARTED, so the event is not emitted while the screen is
                                // stopped.
                                owner.withStarted { }
                                eventFlow.emit(Pair("EVENT_START_ONE_ON_ONE_CHAT", peerEcid))
                            }
                        }
                }
            }

            // This card hides the date line and shows the watermark instead.
            holder.dateTv.visibility = View.GONE
            holder.watermarkTv.visibility = View.VISIBLE

            return itemView
        }

    override val actionView: View?
        get() {
            // Whether the row exists depends only on actionButtonText. actionText always has a
            // value, so an empty or null button text drops the whole row.
            if (actionButtonText.isNullOrEmpty()) {
                return null
            } else {
                return layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_action_row, parent, false)
                    .also {
                        val holder = OrderDetailActionRowViewHolder(it)

                        with(holder.actionTv) {
                            text = actionText
                        }

                        with(holder.actionCapsuleButton) {
                            visibility = View.VISIBLE
                            text = actionButtonText

                            // actionButtonClickEvent is a getter read inside the coroutine, so the
                            // event reflects the order state at click time, not at inflate time.
                            throttle.setOnClickListener {
                                it.findViewTreeLifecycleOwner()
                                    ?.let { owner ->
                                        owner.lifecycleScope.launch {
                                            owner.withStarted { }
                                            // Emits the same replenishment-or-rating choice that
                                            // decided the button text, since both getters test
                                            // needReplenishment first.
                                            eventFlow.emit(actionButtonClickEvent)
                                        }
                                    }
                            }
                        }
                    }
            }
        }

    override val tagSpec: Tag.Spec
        get() {
            return context.getMetroExpressStateDeliveredTagSpec()
        }

    override val processStateText: CharSequence
        get() {
            // Treats the delivery duration as minutes. For example, 135 gives toHours 2 and a
            // remainder of 15 minutes, which uses the hour-and-minute format with (2, 15). A value
            // of 45 gives toHours 0 and uses the minute-only format with 45. A null anywhere in
            // the chain yields "".
            return order.shipping.detail?.deliver?.duration?.let { minutes ->
                Duration.ofMinutes(minutes.toLong()).let { duration ->
                    if (duration.toHours() > 0L) {
                        duration.toHours().let { hours ->
                            duration.minusHours(hours).toMinutes().let { minutes ->
                                context.getString(
                                    R.string.auc_my_order_detail_shipping_info_metro_express_cost_times_in_format_hour_min,
                                    hours,
                                    minutes
                                )
                            }
                        }
                    } else {
                        context.getString(
                            R.string.auc_my_order_detail_shipping_info_metro_express_cost_times_in_format_min,
                            duration.toMinutes()
                        )
                    }
                }
            } ?: ""
        }

    /**
     * Builds up to four rows in a fixed order: actual ship time, arrival time, shipping fee and
     * shipping id. Each source that is null or empty, or the fee for a non-seller view, yields
     * null and is removed by filterNotNull. The result can therefore be an empty list.
     */
    override fun getShippingDetails(parent: ViewGroup): List<View> {
        return listOf(
            // 實際出貨日期時間：
            order.shipping.deliverDateTime
                ?.takeIf { it.isNotEmpty() }
                ?.let { deliverDateTime ->
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false)
                        .also {
                            val holder = RecordRowViewHolder(it)

                            holder.labelTv.text = getString(
                                R.string.auc_my_order_detail_shipping_info_metro_express_actual_shipping_date_time
                            )

                            // Reformats the ISO date-time string from the order into the
                            // "yyyy/MM/dd HH:mm" display pattern.
                            holder.fieldTv.text = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                                deliverDateTime,
                                "yyyy/MM/dd HH:mm"
                            )
                        }
                },
            // 送達時間：
            order.shipping.detail?.deliver?.arrivalDateTime
                ?.takeIf { it.isNotEmpty() }
                ?.let { arrivalDateTime ->
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false)
                        .also {
                            val holder = RecordRowViewHolder(it)

                            holder.labelTv.text = getString(
                                R.string.auc_my_order_detail_shipping_info_metro_express_delivered_date_time
                            )

                            // Arrival time comes from the deliver detail, not from order.shipping
                            // like the ship time above, and is formatted the same way.
                            holder.fieldTv.text = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                                arrivalDateTime,
                                "yyyy/MM/dd HH:mm"
                            )
                        }
                },
            // 運送費用：
            order.price.shippingFee
                ?.takeIf {
                    // The fee row shows only in the SELLER view. In the BUYER view takeIf returns
                    // null even when a fee exists.
                    viewType == ECConstants.OrderViewType.SELLER
                }
                ?.let { shippingFee ->
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false)
                        .also {
                            val holder = RecordRowViewHolder(it)

                            holder.labelTv.text = getString(
                                R.string.auc_my_order_detail_shipping_info_metro_express_shipping_price
                            )

                            // Shows the original and the final fee side by side, each converted
                            // with toInt before being put into the string.
                            holder.fieldTv.text = context.getString(
                                R.string.auc_my_order_detail_shipping_info_metro_express_actual_paid_shipping_price,
                                shippingFee.origin.toInt(),
                                shippingFee.final.toInt()
                            )
                        }
                },
            // 貨運編號：
            order.shipping.detail?.deliver?.shippingId
                ?.takeIf { it.isNotEmpty() }
                ?.let { shippingId ->
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false)
                        .also {
                            val holder = RecordRowViewHolder(it)

                            // Without a tracking URL that passes URLUtil.isValidUrl, the field
                            // shows the plain shippingId with no link.
                            holder.labelTv.text = getString(
                                R.string.auc_my_order_detail_shipping_info_metro_express_ticket_no
                            )

                            // Link the shipping id to the tracking page only when the tracking URL is valid
                            holder.fieldTv.text = order.metroExpressTrackingUrl
                                ?.takeIf { url -> URLUtil.isValidUrl(url) }
                                ?.let { trackingUrl ->
                                    SpannableString(shippingId).also { spannableString ->
                                        spannableString.setSpan(
                                            ClickableString(
                                                {
                                                    // Opens the tracking URL through a chooser with a
                                                    // localized title, so the user picks which app
                                                    // handles ACTION_VIEW.
                                                    context.startActivity(
                                                        Intent.createChooser(
                                                            Intent(Intent.ACTION_VIEW).also { intent ->
                                                                intent.data = Uri.parse(trackingUrl)
                                                            },
                                                            getString(R.string.auc_select_the_tool_to_open)
                                                        )
                                                    )
                                                },
                                                colorLinkActive,
                                                context.resources.getDimension(R.dimen.text_size_14)
                                            ),
                                            0,
                                            shippingId.length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        // LinkMovementMethod lets the clickable span covering the
                                        // whole id receive taps. It is set only in the linked
                                        // branch, so the plain-text case keeps the default
                                        // movement method.
                                        holder.fieldTv.movementMethod = LinkMovementMethod()
                                    }
                                } ?: shippingId
                        }
                }
        ).filterNotNull()
    }

    /**
     * Falls back to a rating prompt that names the other party. A SELLER viewer sees the buyer
     * label and a BUYER viewer the seller label. The when covers both view types, so it needs no
     * else.
     */
    override val actionText: String
        get() {
            return if (ECOrderHelper.needReplenishment(order, viewType)) {
                getString(R.string.auc_my_order_detail_action_replenishment)
            } else {
                context.getString(
                    R.string.auc_my_order_detail_action_rating,
                    when (viewType) {
                        ECConstants.OrderViewType.SELLER -> getString(R.string.auc_buyer)
                        ECConstants.OrderViewType.BUYER -> getString(R.string.auc_seller)
                    }
                )
            }
        }

    /**
     * Checks in priority order: replenishment first, then a rating option when canRating allows
     * it. The option is looked up from the user's rating count, or 0 without rating info. If no
     * option matches, or rating is not allowed, the base class text is used.
     */
    override val actionButtonText: String?
        get() {
            return if (ECOrderHelper.needReplenishment(order, viewType)) {
                getString(R.string.auc_my_order_detail_yellow_button_replenishment)
            } else if (ECOrderHelper.canRating(order)) {
                order.getRatingOption(orderRatingInfo?.myRatingCounts ?: 0)
                    ?.let {
                        string(it.textResId)
                    } ?: super.actionButtonText
            } else {
                super.actionButtonText
            }
        }

    override val actionButtonClickEvent: Pair<String, *>
        get() {
            // Any state without replenishment maps to the rating-page event, including cases where
            // the button text came from the base class.
            return if (ECOrderHelper.needReplenishment(order, viewType)) {
                Pair("EVENT_BUYER_REPLENISHMENT", Unit)
            } else {
                Pair("EVENT_GO_TO_RATING_PAGE", Unit)
            }
        }
}
