/*
 * Binds one auction order to a list row, showing the counterpart's name, item images, price,
 * status, shipping number, delivery icon and action buttons. Click handlers are installed once in
 * init and read the mutable order field, so they always report the order from the latest
 * onBindData call. Per-order handlers for the shipping number, chat and complete buttons are
 * reinstalled on every bind. The viewType decides whose identity is shown: a BUYER row shows the
 * seller, a SELLER row shows the buyer. All user actions go out through
 * OrderListItemEventListener.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType.BUYER
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType.SELLER
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.toUserRole
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * The unreadNotificationKeys are matched against order IDs to highlight unread rows. The listener
 * receives every click this row produces.
 */
class AucOrderListItemViewHolder(
        itemView: View,
        private val unreadNotificationKeys: Set<String>,
        private val viewType: OrderViewType,
        private val listener: OrderListItemEventListener
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Lazy, so the theme attributes are resolved only when first needed, from the itemView's
     * context.
     */
    private val context by lazy { itemView.context }
    private val linkActiveColor by lazy {
        context.getStyledAttrs().getColor(R.attr.aucLinkActive)
    }
    private val textSecondaryColor by lazy {
        context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
    }

    private val threeViewImage: ThreeViewImage = itemView.findViewById(R.id.three_view_image)

    private val orderStatusTv: TextView = itemView.findViewById(R.id.tv_order_status)
    private val orderTargetTv: TextView = itemView.findViewById(R.id.tv_order_target)
    private val orderPriceTv: TextView = itemView.findViewById(R.id.tv_order_price)
    private val orderShippingNoTitleTv: TextView = itemView.findViewById(R.id.tv_order_shipping_no_title)
    private val orderShippingNoTv: TextView = itemView.findViewById(R.id.tv_order_shipping_no)
    private val orderTimestampTv: TextView = itemView.findViewById(R.id.tv_order_timestamp)
    private val orderDeliveryIconIv: ImageView = itemView.findViewById(R.id.iv_order_cvs)
    private val orderChatIb: ImageButton = itemView.findViewById(R.id.ib_order_chat_button)
    /**
     * Nullable because the layout may not contain the picker checkbox. Every access to it uses
     * safe calls.
     */
    private val orderCheckBox: CheckBox? = itemView.findViewById(R.id.checkbox_orders_picker)
    private val orderEscrowAlertTv: TextView = itemView.findViewById(R.id.tv_order_escrow_alert)
    private val orderEscrowCompleteButton = itemView.findViewById<CapsuleButton>(R.id.cb_complete_order_button)

    /**
     * The host implements this to handle all row interactions. The holder itself performs no
     * navigation.
     */
    interface OrderListItemEventListener {
        fun onOrderItemClicked(order: AucOrder)
        fun onChatButtonClicked(peerId: String, conversationId: String)
        fun onOrderLogisticsNumberClicked(shippingNo: String, logisticsUrl: String)
        fun onOrderLogisticsNumberLongClicked(shippingNo: String)
        fun onOrderCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, order: AucOrder)
        fun onCompleteOrderButtonClicked(order: AucOrder)
        fun onEscrowActionClicked(order: AucOrder)
    }

    /**
     * This is null until the first onBindData call. The init-time listeners do nothing while it is
     * null.
     */
    private var order: AucOrder? = null

    /**
     * Both a color resource and a drawable resource are valid here, because setBackgroundResource
     * accepts either kind.
     */
    private fun getBackgroundResId(order: AucOrder): Int {
        val orderId = order.orderId
        return if (unreadNotificationKeys.contains(orderId)) {
            R.color.auc_my_account_notification_yellow_background
        } else {
            R.drawable.auc_my_auction_listitem_background
        }
    }

    /**
     * The checks run in order and the first match wins. An order matching no carrier gets null,
     * and the icon is then hidden.
     */
    private fun getDeliveryIconDrawable(order: AucOrder, context: Context): Drawable? {
        return when {
            ECOrderHelper.isFamiOrder(order) -> ContextCompat.getDrawable(context, R.drawable.auc_icon_fami)
            ECOrderHelper.isHilifeOrder(order) -> ContextCompat.getDrawable(context, R.drawable.auc_icon_hilife)
            ECOrderHelper.isSevenOrder(order) -> ContextCompat.getDrawable(context, R.drawable.auc_icon_seven)
            ECOrderHelper.isPostCodOrder(order) -> ContextCompat.getDrawable(context, R.drawable.auc_icon_post)
            ECOrderHelper.isMetroExpressOrder(order) -> ContextCompat.getDrawable(context, R.drawable.auc_vt_ic_metro_express)
            else -> null
        }
    }

    /**
     * Returns the ID of the other party in the order. Buyers chat with the seller, and sellers
     * chat with the buyer.
     */
    private fun getPeerId(order: AucOrder): String? {
        return when (viewType) {
            BUYER -> order.seller.ecid
            SELLER -> order.buyer.ecid
        }
    }

    /**
     * A null store name or nickname becomes an empty string, so the view never shows "null".
     */
    private fun getTargetName(order: AucOrder, type: OrderViewType): CharSequence {
        return when(type) {
            BUYER -> order.seller.storeName?.decodeHtmlText() ?: ""
            SELLER -> order.buyer.nickname?.decodeHtmlText() ?: ""
        }
    }

    // Use Debug only
    private val debugTag : Tag? = if (PreferenceUtils.isEnableEscrowDebugMode()) {
        // The stub is inflated only when escrow debug mode is on at construction time. If the
        // inflated view is not a Tag, the result is null and debug output is skipped.
        itemView.findViewById<ViewStub>(R.id.debug_view_stub).inflate() as? Tag
    } else {
        null
    }

    init {
        orderCheckBox?.visibility = View.VISIBLE

        // The checkbox is set during onBindData, after the order field is updated. A change in the
        // checked state therefore reports the newly bound order.
        orderCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            order?.let { listener.onOrderCheckedChanged(buttonView, isChecked, it) }
        }

        itemView.setOnClickListener {
            order?.let { listener.onOrderItemClicked(it) }
        }

        val escrowText = context.getString(R.string.auc_my_order_status_text_escrow)
        val escrowTextContent = context.getString(R.string.auc_my_order_status_text_with_escrow, escrowText)
        // Finds where the escrow word sits inside the formatted sentence so that only that word
        // becomes a link. For example, a 4-character word at index 6 gives a span from 6 to 10.
        val startIdx = escrowTextContent.indexOf(escrowText)
        val endIdx = startIdx + escrowText.length

        val spannable = SpannableStringBuilder(escrowTextContent)
        val escrowClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                order?.let { listener.onEscrowActionClicked(it) }
            }

            // Overriding without calling super skips ClickableSpan's default link coloring. The
            // color comes from the separate ForegroundColorSpan instead, and this method only adds
            // the underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }
        val spnHighlight = ForegroundColorSpan(linkActiveColor)

        spannable.setSpan(escrowClickableSpan, startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(spnHighlight, startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        orderEscrowAlertTv.text = spannable
        // Without a LinkMovementMethod, the TextView does not send touches to the ClickableSpan,
        // and the escrow link would not respond.
        orderEscrowAlertTv.movementMethod = LinkMovementMethod()
    }

    fun onBindData(
            order: AucOrder,
            markedForSelectionSet: Set<String>? = null
    ) {
        this.order = order

        // For each item, takes the URL of its first CROP01 image. Items with no such image are
        // dropped, so there can be fewer images than items.
        threeViewImage.setImages(order.items.mapNotNull { item -> item.imageList?.firstOrNull { it.rule == AucImage.Rule.CROP01 }?.url })

        orderStatusTv.text = ECOrderHelper.getOrderStatusText(order, viewType)

        orderPriceTv.text = order.price.orderAmount.price()

        orderTargetTv.text = getTargetName(order, viewType)

        orderTimestampTv.text = context.getString(R.string.auc_my_order_timestamp,
                ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(order.createDateTime, "yyyy/MM/dd HH:mm"))

        orderEscrowAlertTv.visibility =
                if (ECOrderHelper.shouldShowEscrowAlertBox(order)) View.VISIBLE
                else View.GONE

        orderEscrowCompleteButton.visibility =
                if (ECOrderHelper.shouldShowCompleteOrderButton(order, viewType.toUserRole())) View.VISIBLE
                else View.GONE

        // Uses the throttled click wrapper so repeated fast taps do not fire several completion
        // requests.
        orderEscrowCompleteButton.getThrottle().setOnClickListener { listener.onCompleteOrderButtonClicked(order) }

        val logisticsNumber = order.latestItemWithShippingId?.shipping?.shippingId.orEmpty()
        // INVISIBLE rather than GONE keeps the row height and alignment the same whether or not a
        // shipping number exists.
        if (logisticsNumber.isEmpty()) {
            orderShippingNoTitleTv.visibility = View.INVISIBLE
            orderShippingNoTv.visibility = View.INVISIBLE
        } else {
            orderShippingNoTv.text = logisticsNumber

            val logisticsUrl = order.latestItemWithShippingId?.shipping?.trackingUrl.orEmpty()
            // The number is drawn in link color only when a tracking URL exists. Otherwise it is
            // drawn as plain secondary text.
            val shippingNoColor = if (logisticsUrl.isEmpty()) textSecondaryColor else {
                linkActiveColor
            }
            orderShippingNoTv.setTextColor(shippingNoColor)
            if (logisticsUrl.isEmpty()) {
                // The click listener is cleared explicitly because a recycled holder may still
                // carry the click listener from an earlier order that had a tracking URL.
                orderShippingNoTv.setOnClickListener(null)
            } else {
                orderShippingNoTv.getThrottle().setOnClickListener { listener.onOrderLogisticsNumberClicked(logisticsNumber, logisticsUrl) }
            }

            // Returns false during a fast click so the long press is not consumed. Otherwise it
            // reports the number, for example so the host can copy it, and consumes the event.
            orderShippingNoTv.setOnLongClickListener { v ->
                if (FastClickUtils.isFastClick()) {
                    false
                } else {
                    listener.onOrderLogisticsNumberLongClicked(logisticsNumber)
                    true
                }
            }
            orderShippingNoTitleTv.visibility = View.VISIBLE
            orderShippingNoTv.visibility = View.VISIBLE
        }

        val peerId = getPeerId(order)
        if (peerId != null) {
            val conversationId = order.orderId
            if (conversationId != null) {
                // The chat button and the complete-order button share the same condition, so at
                // most one of them is visible at a time.
                orderChatIb.visibility = if (ECOrderHelper.shouldShowCompleteOrderButton(order, viewType.toUserRole())) {
                    // Hide the chat button while the complete order button is shown.
                    View.GONE
                } else {
                    // If peerId exist, show the chat button
                    View.VISIBLE
                }
                // The peerId and conversationId are captured per bind, so the handler always
                // targets the order currently shown.
                orderChatIb.getThrottle().setOnClickListener { listener.onChatButtonClicked(peerId, conversationId) }
            }
        } else {
            // Don't show chat button as we cannot find a peer
            orderChatIb.visibility = View.GONE
        }

        val deliveryIconDrawable = getDeliveryIconDrawable(order, context)
        if (deliveryIconDrawable != null) {
            orderDeliveryIconIv.setImageDrawable(deliveryIconDrawable)
            orderDeliveryIconIv.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the icon's space reserved, so rows with and without a carrier line
            // up the same way.
            orderDeliveryIconIv.visibility = View.INVISIBLE
        }

        debugTag?.let {
            // Shows the escrow filter ID as a yellow filled tag. If the order has no escrow data
            // or filter ID, the tag is hidden.
            order.escrow?.filterId?.let { statusFilterId ->

                val spec =  Tag.SpecBuilder(context).setText(statusFilterId)
                        .setStyle(Tag.TagStyle.STYLE_FILLED)
                        .setFilledColor(ContextCompat.getColor(context,R.color.auc_yellow))
                        .setTextColor(ContextCompat.getColor(context,R.color.text_main))
                        .build()
                it.spec = spec
                it.visibility = View.VISIBLE
            } ?: run {
                it.visibility = View.GONE
            }
        }

        // A null set means selection is not active, so the checkbox is hidden. Otherwise the box
        // is checked exactly when this order's ID is in the set.
        if (markedForSelectionSet != null) {
            orderCheckBox?.isChecked = markedForSelectionSet.contains(order.orderId)
        } else {
            orderCheckBox?.visibility = View.GONE
        }
        // Applied last, after all other fields. Unread orders get the notification yellow, and all
        // others get the normal list background.
        itemView.setBackgroundResource(getBackgroundResId(order))
    }
}
