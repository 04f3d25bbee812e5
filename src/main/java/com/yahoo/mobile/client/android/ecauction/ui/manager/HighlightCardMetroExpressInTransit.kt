/*
 * Builds the in-transit highlight card for a metro express order: a root card layout holding a
 * state tag, the expected-arrival date and time, shipping detail rows, an optional customer-care
 * dial button and an optional replenishment action row. The `view` getter drives the flow. It
 * inflates the card, starts avatar loading in the supplied coroutine scope, then fills the tag,
 * date and description and appends the rows built by getShippingDetails. Which rows and buttons
 * appear depends on viewType (buyer or seller) and on which order fields are present. `view` and
 * `actionView` inflate new views every time they are read.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.util.getMetroExpressStateETATagSpec
import com.yahoo.mobile.client.android.ecauction.util.extension.loadAvatar
import com.yahoo.mobile.client.android.ecauction.ui.ClickableString
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
class HighlightCardMetroExpressInTransit(
    order: AucOrder,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType,
    scope: LifecycleCoroutineScope
) : MetroExpressHighlightCard(order, parent, viewType, scope), MetroExpressInfoProvider {

    override val actionText: String
        get() = getString(R.string.auc_my_order_detail_action_replenishment)

    /**
     * Null when ECOrderHelper.needReplenishment reports nothing to replenish for this order and
     * viewType; actionView reads null as "no action row".
     */
    override val actionButtonText: String?
        get() = if (ECOrderHelper.needReplenishment(order, viewType)) getString(R.string.auc_my_order_detail_yellow_button_replenishment) else null

    /**
     * The event has no payload, so Unit fills the second slot and collectors of eventFlow tell the
     * action apart by its key string.
     */
    override val actionButtonClickEvent: Pair<String, *>
        get() = Pair(
            "EVENT_BUYER_REPLENISHMENT",
            Unit
        )

    override val actionView: View?
        get() {
        // The property getter recomputes on every read, so it is copied into a local; the local
        // value is what the null check smart-casts.
        val actionButtonText = actionButtonText
        var view: View? = null
        // Null and empty button text both leave view null, so no action row is shown.
        if (actionButtonText != null && actionButtonText.isNotEmpty()) {
            view = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_action_row,
                parent,
                false
            )
            val actionViewHolder = OrderDetailActionRowViewHolder(view)
            actionViewHolder.actionTv.text = actionText
            actionViewHolder.actionCapsuleButton.apply {
                visibility = View.VISIBLE
                text = actionButtonText
                throttle.setOnClickListener {
                    // If the button is not attached to a view tree with a lifecycle owner, the
                    // click is dropped without emitting anything.
                    it.findViewTreeLifecycleOwner()?.let { owner ->
                        owner.lifecycleScope.launch {
                            // Wait until the owner is at least STARTED before emitting the event
                            owner.lifecycle.withStarted { }
                            // Runs in the owner's lifecycleScope, so a pending emit is cancelled
                            // if the owner is destroyed before it completes.
                            eventFlow.emit(actionButtonClickEvent)
                        }
                    }
                }
            }
        }
        return view
    }

    override val metroExpressNoticeText: CharSequence?
        get() {
        // The superclass and the interface both supply this property, so the explicit super
        // qualifier picks the MetroExpressInfoProvider default.
        return super<MetroExpressInfoProvider>.metroExpressNoticeText
    }

    override val processStateText: CharSequence
        get() {
            // Without an expected arrival time the description is an empty string, not null.
            val eta = expectedArrivalDateTime ?: return ""
            val formatTime = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(eta, "HH:mm")
            val fullText = string(
                R.string.auc_my_order_detail_shipping_info_metro_express_eta,
                formatTime
            )
            val spannableString = SpannableString(fullText)
            // The time is taken to be the last word of the formatted text. For text ending in "
            // 14:30", the span runs from that space to the end.
            val timeStart = fullText.lastIndexOf(' ')
            // The second argument true makes the size 14 dp rather than 14 px.
            spannableString.setSpan(
                AbsoluteSizeSpan(14, true),
                timeStart,
                fullText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannableString
        }

    /**
     * Uses the same ETA as processStateText but keeps only the date. It is null when there is no
     * ETA.
     */
    override val shipDate: String?
        get() = expectedArrivalDateTime?.let {
            ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                it,
                "yyyy/MM/dd"
            )
        }

    /**
     * Builds up to five rows in this order: address, notes, actual shipping time, price and ticket
     * number. Rows whose data is missing or hidden for this viewType are left out. The parent
     * supplies only layout params because attachToRoot is false, so the caller must add the
     * returned views.
     */
    override fun getShippingDetails(
        parent: ViewGroup
    ): List<View> {
        // The address is shown only to the buyer and only when it is non-empty.
        val addressView = address?.takeIf {
            viewType == ECConstants.OrderViewType.BUYER && it.isNotEmpty()
        }?.let {
            val addressRowView = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            )
            val recordRowViewHolder = RecordRowViewHolder(addressRowView)
            recordRowViewHolder.labelTv.text =
                getString(R.string.auc_my_order_detail_shipping_info_address)
            recordRowViewHolder.fieldTv.text = it
            addressRowView
        }
        // The buyer's remark follows the same rule as the address: buyer view only, non-empty text
        // only.
        val notesView = buyerRemark?.takeIf {
            viewType == ECConstants.OrderViewType.BUYER &&
                it.isNotEmpty()
        }?.let {
            val notesRowView = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            )
            val recordRowViewHolder = RecordRowViewHolder(notesRowView)
            recordRowViewHolder.labelTv.text =
                getString(R.string.auc_my_order_detail_shipping_info_metro_express_note)
            recordRowViewHolder.fieldTv.text = it
            notesRowView
        }
        // Shown to both buyer and seller whenever a deliver time exists, formatted with date and
        // minutes.
        val actualShippingDateTimeView = order.shipping.deliverDateTime
            ?.let {
                val actualShippingDateTimeRowView = layoutInflater.inflate(
                    R.layout.auc_listitem_my_order_detail_general_item_row,
                    parent,
                    false
                )
                val recordRowViewHolder = RecordRowViewHolder(actualShippingDateTimeRowView)
                recordRowViewHolder.labelTv.text =
                    getString(R.string.auc_my_order_detail_shipping_info_metro_express_actual_shipping_date_time)
                recordRowViewHolder.fieldTv.text =
                    ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                        it,
                        "yyyy/MM/dd HH:mm"
                    )
                actualShippingDateTimeRowView
            }
        // Seller only. The origin and final fee amounts are cut to Int by toInt before formatting,
        // so 60.9 shows as 60.
        val priceView = order.price.shippingFee.takeIf {
            viewType == ECConstants.OrderViewType.SELLER
        }?.let {
            val priceRowView = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            )
            val recordRowViewHolder = RecordRowViewHolder(priceRowView)
            recordRowViewHolder.labelTv.text =
                getString(R.string.auc_my_order_detail_shipping_info_metro_express_shipping_price)
            recordRowViewHolder.fieldTv.text = context.getString(
                R.string.auc_my_order_detail_shipping_info_metro_express_actual_paid_shipping_price,
                it.origin.toInt(),
                it.final.toInt()
            )
            priceRowView
        }
        // Declared as a var outside the lambda because it is assigned inside let, whose own result
        // is discarded. A captured var cannot be smart-cast, hence the !! below.
        var ticketNoView: View? = null
        order.shipping.detail?.deliver?.shippingId?.takeIf {
            it.isNotEmpty()
        }?.let { ticketNo ->
            ticketNoView = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            )
            val recordRowViewHolder = RecordRowViewHolder(ticketNoView!!)
            recordRowViewHolder.labelTv.text =
                getString(R.string.auc_my_order_detail_shipping_info_metro_express_ticket_no)
            val trackUrl = order.metroExpressTrackingUrl
            // The ticket number becomes a link only when a tracking URL exists and URLUtil accepts
            // it; otherwise it is plain text.
            recordRowViewHolder.fieldTv.text = if (trackUrl != null && URLUtil.isValidUrl(trackUrl)) {
                SpannableString(ticketNo).apply {
                    // The clickable span covers the whole ticket number, and a tap opens the
                    // tracking URL through an app chooser.
                    setSpan(
                        ClickableString(
                            { _ ->
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(trackUrl)
                                val chooser = Intent.createChooser(
                                    intent,
                                    string(R.string.auc_select_the_tool_to_open)
                                )
                                context.startActivity(chooser)
                            },
                            colorLinkActive,
                            context.resources.getDimension(R.dimen.text_size_14)
                        ),
                        0,
                        ticketNo.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }.also {
                    // Without a link movement method the TextView does not route taps to clickable
                    // spans, so the link would do nothing.
                    recordRowViewHolder.fieldTv.movementMethod =
                        LinkMovementMethod()
                }
            } else {
                ticketNo
            }
        }
        // The argument order here sets the display order of the rows inside the card.
        return listOfNotNull(
            addressView,
            notesView,
            actualShippingDateTimeView,
            priceView,
            ticketNoView
        )
    }

    override fun getShippingTimePeriodDesc(start: String, end: String): String {
        // As with the notice text, the explicit qualifier chooses the interface's implementation
        // over the superclass's.
        return super<MetroExpressInfoProvider>.getShippingTimePeriodDesc(start, end)
    }

    override val tagSpec: Tag.Spec
        get() = context.getMetroExpressStateETATagSpec()

    override val view: View
        get() {
            val rootView = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_metro_express_shipping_card,
                parent,
                false
            )
            val viewHolder = MetroExpressCardShippingViewHolderImplement(rootView)
            // Avatar loading runs after getAvatarUrls resolves in the supplied scope, so the card
            // is returned and drawn first. The avatars, the visible animation and the activated
            // arrow appear later.
            scope.launch {
                val (sellerAvatar, buyerAvatar) = getAvatarUrls()
                viewHolder.sellerAvatarIv.apply {
                    // The seller avatar is dimmed to a quarter opacity while the buyer avatar
                    // keeps full opacity.
                    alpha = 0.25f
                    loadAvatar(sellerAvatar)
                }
                viewHolder.buyerAvatarIv.loadAvatar(buyerAvatar)
                viewHolder.metroExpressIconLottieAnimationView.visibility = View.VISIBLE
                viewHolder.rightArrowIv.isActivated = true
            }
            viewHolder.tag.spec = tagSpec
            viewHolder.dateTv.text = shipDate
            viewHolder.descriptionTv.text = processStateText
            // Rows are inflated against shippingDetailContainer and then added to that same
            // container.
            getShippingDetails(viewHolder.shippingDetailContainer).forEach {
                viewHolder.shippingDetailContainer.addView(it)
            }
            // The dial button stays hidden unless a customer-care number exists. ACTION_DIAL with
            // a tel: URI opens a dialer with the number filled in but does not place the call.
            customerCareNumber?.let { number ->
                viewHolder.dialCustomServiceCapsuleButton.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:$number")
                        val chooser = Intent.createChooser(
                            intent,
                            getString(R.string.auc_select_the_tool_to_open)
                        )
                        // Inside apply, a bare `context` would resolve to the button's own
                        // context, so the qualified this selects the card's context.
                        this@HighlightCardMetroExpressInTransit.context.startActivity(chooser)
                    }
                }
            }
            return rootView
        }
}
