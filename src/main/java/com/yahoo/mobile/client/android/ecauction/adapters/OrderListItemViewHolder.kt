/*
 * Renders one auction order row in a RecyclerView, for either the buyer or the seller view, and
 * passes the user's taps and checks to an OrderListItemEventListener. The constructor finds the
 * child views once, builds the clickable escrow alert text and attaches listeners that read the
 * mutable order field. onBindData must run before those listeners do anything: it stores the
 * order, then refreshes text, visibility, colours, per-bind click handlers and the background.
 * Because every visibility is set again on each bind, a recycled holder shows only the state of
 * the order it was last bound to.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.base.extension.decodeHtmlText
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.toUserRole
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.NoUnderlineClickableSpan
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * unreadNotificationKeys holds the order ids whose rows get the notification background. viewType
 * is fixed for the life of the holder and picks the peer, the displayed name and the user role.
 */
class OrderListItemViewHolder constructor(
        itemView: View,
        private val unreadNotificationKeys: Set<String>,
        private val viewType: ECConstants.OrderViewType,
        val listener: OrderListItemEventListener
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Resolved from itemView on first use; init reads it to load the escrow strings.
     */
    private val context by lazy {
        itemView.context
    }
    /**
     * Theme colours are read on first use; init reads linkActiveColor for the escrow span, and
     * onBindData uses both colours for the shipping number.
     */
    private val linkActiveColor by lazy {
        context.getStyledAttrs().getColor(R.attr.aucLinkActive)
    }
    private val textSecondaryColor by lazy {
        context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
    }

    private val threeViewImage = itemView.findViewById(R.id.three_view_image) as ThreeViewImage
    private val orderStatusTv = itemView.findViewById(R.id.tv_order_status) as TextView
    private val orderTargetTv = itemView.findViewById(R.id.tv_order_target) as TextView
    private val orderPriceTv = itemView.findViewById(R.id.tv_order_price) as TextView
    private val orderShippingNoTitleTv =
            itemView.findViewById(R.id.tv_order_shipping_no_title) as TextView
    private val orderShippingNoTv = itemView.findViewById(R.id.tv_order_shipping_no) as TextView
    private val orderTimestampTv = itemView.findViewById(R.id.tv_order_timestamp) as TextView
    private val orderDeliveryIconIv = itemView.findViewById(R.id.iv_order_cvs) as ImageView
    private val orderChatIb = itemView.findViewById(R.id.ib_order_chat_button) as ImageButton
    /**
     * The nullable cast lets a layout without this checkbox leave the field null; every use below
     * goes through safe calls.
     */
    private val orderCheckBox = itemView.findViewById(R.id.checkbox_orders_picker) as CheckBox?
    private val orderEscrowAlertTv = itemView.findViewById(R.id.tv_order_escrow_alert) as TextView
    private val orderEscrowCompleteButton =
            itemView.findViewById(R.id.cb_complete_order_button) as CapsuleButton

    /**
     * Null until the first onBindData call, so the listeners attached in init ignore events that
     * arrive before any bind.
     */
    private var order: AucOrder? = null
    /**
     * Assigned once in init, and stays null unless escrow debug mode was on when the holder was
     * built.
     */
    private val debugTag: Tag?

    init {
        orderCheckBox?.visibility = View.VISIBLE
        // A programmatic isChecked change in onBindData also fires this listener. onBindData
        // assigns order first, so the callback receives the newly bound order.
        orderCheckBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                order?.let {
                    listener.onOrderCheckedChanged(buttonView, isChecked, it)
                }
            }
        })

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                order?.let {
                    listener.onOrderItemClicked(it)
                }
            }
        })

        // Make the escrow action text inside the alert message clickable
        val escrowText = context.getString(R.string.auc_my_order_status_text_escrow)
        val originText = context.getString(R.string.auc_my_order_status_text_with_escrow, escrowText)
        // The span covers the first occurrence of escrowText in the formatted message. For
        // example, a 4-character escrowText found at index 12 gives the range 12 to 16.
        val startIndex = originText.indexOf(escrowText)
        val endIndex = startIndex + escrowText.length

        val escrowSpannable = SpannableStringBuilder(originText).apply {
            // The click reads the order field when the tap happens, not when the span is built, so
            // one span serves every order this holder is later bound to.
            setSpan(object : NoUnderlineClickableSpan() {
                override fun onClick(widget: View) {
                    order?.let {
                        listener.onEscrowActionClicked(it)
                    }
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                    ForegroundColorSpan(linkActiveColor), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        orderEscrowAlertTv.text = escrowSpannable
        // Without LinkMovementMethod, taps on the ClickableSpan in a TextView are not delivered to
        // onClick.
        orderEscrowAlertTv.movementMethod = LinkMovementMethod.getInstance()

        // The preference is read only at construction, so toggling it later does not change
        // existing holders. ViewStub.inflate can run only once, which is why it sits in init.
        if (PreferenceUtils.isEnableEscrowDebugMode()) {
            debugTag = (itemView.findViewById(R.id.debug_view_stub) as ViewStub).inflate() as? Tag
        } else {
            debugTag = null
        }
    }

    /**
     * Returns a colour resource for orders whose id is in unreadNotificationKeys and the normal
     * list-item drawable otherwise; setBackgroundResource accepts either kind.
     */
    @DrawableRes
    private fun getBackgroundResId(order: AucOrder): Int {
        return order.orderId.let { orderId ->
            if (unreadNotificationKeys.contains(orderId)) {
                R.color.auc_my_account_notification_yellow_background
            } else {
                R.drawable.auc_my_auction_listitem_background
            }
        } ?: R.drawable.auc_my_auction_listitem_background
    }

    /**
     * The checks run in order and the first match wins, so an order matching several carriers gets
     * the earliest icon. A null result makes onBindData hide the icon.
     */
    private fun getDeliveryIconDrawable(order: AucOrder, context: Context): Drawable? {
        return when {
            ECOrderHelper.isFamiOrder(order) -> {
                ContextCompat.getDrawable(context, R.drawable.auc_icon_fami)
            }
            ECOrderHelper.isHilifeOrder(order) -> {
                ContextCompat.getDrawable(context, R.drawable.auc_icon_hilife)
            }
            ECOrderHelper.isSevenOrder(order) -> {
                ContextCompat.getDrawable(context, R.drawable.auc_icon_seven)
            }
            ECOrderHelper.isPostCodOrder(order) -> {
                ContextCompat.getDrawable(context, R.drawable.auc_icon_post)
            }
            ECOrderHelper.isMetroExpressOrder(order) -> {
                ContextCompat.getDrawable(context, R.drawable.auc_vt_ic_metro_express)
            }
            else -> {
                null
            }
        }
    }

    /**
     * The peer is the other party of the order: the seller in the buyer view and the buyer in the
     * seller view. A null ecid means no chat button.
     */
    private fun getPeerId(order: AucOrder): String? {
        return when (viewType) {
            ECConstants.OrderViewType.BUYER -> order.seller.ecid
            ECConstants.OrderViewType.SELLER -> order.buyer.ecid
        }
    }

    /**
     * Shows the seller's store name in the buyer view and the buyer's nickname in the seller view,
     * HTML-decoded, or an empty string when either is missing.
     */
    private fun getTargetName(order: AucOrder, viewType: ECConstants.OrderViewType): String {
        return when (viewType) {
            ECConstants.OrderViewType.BUYER -> order.seller?.storeName?.let {
                it.decodeHtmlText()
            } ?: ""
            ECConstants.OrderViewType.SELLER-> order.buyer?.nickname?.let {
                it.decodeHtmlText()
            } ?: ""
        }
    }

    /**
     * Omitting selectedOrders hides the checkbox for this row.
     */
    fun onBindData(order: AucOrder, selectedOrders: Set<String>? = null) {
        // Stored first so that listeners fired during this bind, such as the checkbox change, see
        // the new order.
        this.order = order
        // For each item, takes the URL of its first CROP01 image and skips items that have none.
        // Three items with one lacking a CROP01 image give two URLs.
        threeViewImage.setImages(order.items.mapNotNull { item -> item.imageList?.firstOrNull { it.rule == AucImage.Rule.CROP01 }?.url })

        orderStatusTv.text = ECOrderHelper.getOrderStatusText(order, viewType)
        orderPriceTv.text = order.price.orderAmount.getPrice()
        orderTargetTv.text = getTargetName(order, viewType)

        // The ISO create time is reformatted to the given pattern and then placed into the
        // timestamp string resource.
        val timestamp = TimesUtils.getFormatDateTimeStringFromIsoDateTime(
                order.createDateTime, "yyyy/MM/dd HH:mm")
        orderTimestampTv.text = context.getString(R.string.auc_my_order_timestamp, timestamp)
        orderEscrowAlertTv.visibility =
                if (ECOrderHelper.shouldShowEscrowAlertBox(order)) View.VISIBLE else View.GONE
        orderEscrowCompleteButton.visibility =
                if (ECOrderHelper.shouldShowCompleteOrderButton(order, viewType.toUserRole())) View.VISIBLE
                else View.GONE
        // Re-attached on each bind so the lambda captures this order. FastClickUtils drops
        // repeated taps.
        orderEscrowCompleteButton.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            listener.onCompleteOrderButtonClicked(order)
        }

        // A missing item, shipping or id all become an empty string. In that case the title and
        // the number are made INVISIBLE, not GONE, so the row keeps its layout.
        order.latestItemWithShippingId?.shipping?.shippingId.orEmpty().let { listingShippingNo ->
            if (listingShippingNo.isEmpty()) {
                orderShippingNoTitleTv.visibility = View.INVISIBLE
                orderShippingNoTv.visibility = View.INVISIBLE
            } else {
                orderShippingNoTv.text = listingShippingNo
                // The tracking URL decides both the colour and the click. With no URL the click
                // listener is cleared, so a recycled row cannot open a link belonging to an
                // earlier order.
                order.latestItemWithShippingId?.shipping?.trackingUrl.orEmpty().let {
                    orderShippingNoTv.setTextColor(
                            if (it.isEmpty()) textSecondaryColor else linkActiveColor)
                    if (it.isEmpty()) {
                        orderShippingNoTv.setOnClickListener(null)
                    } else {
                        orderShippingNoTv.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (FastClickUtils.isFastClick()) return
                                listener.onOrderLogisticsNumberClicked(listingShippingNo, it)
                            }
                        })
                    }
                }
                orderShippingNoTv.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        // Returning false while throttled leaves the long press unconsumed.
                        if (FastClickUtils.isFastClick()) return false
                        listener.onOrderLogisticsNumberLongClicked(listingShippingNo)
                        return true
                    }
                })
                orderShippingNoTitleTv.visibility = View.VISIBLE
                orderShippingNoTv.visibility = View.VISIBLE
            }
        }

        // The chat button uses the same check as the complete-order button and is hidden whenever
        // that button shows, so the two never appear together.
        val peerId = getPeerId(order)
        if (peerId != null) {
            order.orderId.let { orderId ->
                orderChatIb.visibility =
                        if (ECOrderHelper.shouldShowCompleteOrderButton(order, viewType.toUserRole()))
                            View.GONE
                        else
                            View.VISIBLE
                orderChatIb.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (FastClickUtils.isFastClick()) return
                        listener.onChatButtonClicked(peerId, orderId)
                    }
                })
            }
        } else {
            orderChatIb.visibility = View.GONE
        }

        getDeliveryIconDrawable(order, context)?.let {
            orderDeliveryIconIv.setImageDrawable(it)
            orderDeliveryIconIv.visibility = View.VISIBLE
        } ?: run {
            // INVISIBLE keeps the icon's space so the neighbouring views do not shift between
            // rows.
            orderDeliveryIconIv.visibility = View.INVISIBLE
        }

        // The escrow filterId is shown on the debug tag. When debug mode is off, debugTag is null
        // and these calls do nothing.
        order.escrow?.filterId?.let {
            val tagSpec = Tag.SpecBuilder(context).setText(it)
                    .setStyle(Tag.TagStyle.STYLE_FILLED)
                    .setFilledColor(ContextCompat.getColor(context, R.color.auc_yellow))
                    .setTextColor(ContextCompat.getColor(context, R.color.text_main))
                    .build()
            debugTag?.setSpec(tagSpec)
            debugTag?.visibility = View.VISIBLE
        } ?: run {
            debugTag?.visibility = View.GONE
        }

        // A non-null set shows the checkbox ticked when it holds the order id; a null set hides
        // the checkbox. Visibility is set on every bind, so a recycled holder follows the new set.
        selectedOrders?.let { it ->
            val checked = it.contains(order.orderId)
            orderCheckBox?.visibility = View.VISIBLE
            orderCheckBox?.isChecked = checked
        } ?: run {
            orderCheckBox?.visibility = View.GONE
        }

        // Set last, on every bind, so a recycled holder loses a highlight that belonged to an
        // earlier unread order.
        itemView.setBackgroundResource(getBackgroundResId(order))
    }

    /**
     * Receives every user action from the row. Each callback gets the order or the values that
     * onBindData resolved for it.
     */
    interface OrderListItemEventListener {
        fun onOrderCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, order: AucOrder)
        fun onEscrowActionClicked(order: AucOrder)
        fun onOrderItemClicked(order: AucOrder)
        fun onOrderLogisticsNumberClicked(shippingNo: String, logisticsUrl: String)
        fun onOrderLogisticsNumberLongClicked(shippingNo: String)
        fun onChatButtonClicked(peerId: String, orderId: String)
        fun onCompleteOrderButtonClicked(order: AucOrder)
    }
}
