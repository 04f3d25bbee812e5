/*
 * Builds the payment-information card of an order detail screen. The `view` getter inflates a
 * titled card container and fills its body with the rows returned by the subclass's
 * `getCardLayoutRows`, which can assemble them from `getSharedLayoutRows` and
 * `getEscrowLayoutRow`. Each row is the shared general-item layout, read through
 * `RecordRowViewHolder`, with its label and field set from `order` and `viewType`. Clickable
 * fields emit named event pairs on `eventFlow` from the view tree's lifecycle scope, but only
 * after that lifecycle has reached STARTED. No card is produced when the order's payment status
 * text is empty.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderStatus
import com.yahoo.mobile.client.android.ecauction.models.ECOrderPromotionValue
import com.yahoo.mobile.client.android.ecauction.order.AucEscrowInformation
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import kotlinx.coroutines.launch

/**
 * `isArchived` only affects the escrow row, which is left out for archived orders.
 */
abstract class SimplePaymentInfoCard(
    val order: AucOrder,
    parent: ViewGroup,
    val viewType: ECConstants.OrderViewType,
    private val isArchived: Boolean = false
) : BasicCard(parent) {

    /**
     * This is a getter with no backing field that returns null. It is not open, so subclasses
     * cannot change the value.
     */
    val shipFeePromotion: Pair<ECOrderPromotionValue, String>?
        get() = null

    /**
     * Evaluated once, at construction. Later changes to `order` do not change whether `view`
     * returns a card.
     */
    private val isInvalidData: Boolean =
        ECOrderHelper.getPaymentTypeStatusText(order).isEmpty()

    /**
     * True only for the buyer view while the order is WaitForDelivery, PartialDelivered or
     * Delivered. The seller check below covers the same three statuses, so other view types never
     * get the warning icon.
     */
    private fun shouldShowPaidPriceWarningForBuyer(): Boolean =
        viewType == ECConstants.OrderViewType.BUYER &&
            (order.status == AucOrderStatus.WaitForDelivery ||
                order.status == AucOrderStatus.PartialDelivered ||
                order.status == AucOrderStatus.Delivered)

    private fun shouldShowPaidPriceWarningForSeller(): Boolean =
        viewType == ECConstants.OrderViewType.SELLER &&
            (order.status == AucOrderStatus.WaitForDelivery ||
                order.status == AucOrderStatus.PartialDelivered ||
                order.status == AucOrderStatus.Delivered)

    /**
     * Places a grey exclamation icon at the end of the text, 4dp away from it.
     * `setCompoundDrawablesWithIntrinsicBounds` sizes the icon to its intrinsic size, so no bounds
     * need to be set here.
     */
    private fun showPaidPriceWarningIcon(textView: TextView) {
        val context = textView.context
        val drawable =
            R.drawable.auc_vt_ic_exclamation.drawable(context)
        drawable.setTint(R.color.auc_grey.color())

        textView.compoundDrawablePadding = 4.getDpInt()
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

    /**
     * Returns a list with zero or one row, so a subclass can concatenate it with other row lists.
     */
    protected fun getEscrowLayoutRow(parent: ViewGroup): List<View> {
        // The `let` turns the text into null for archived orders, so the elvis returns an empty
        // list both when archived and when there is no escrow status text.
        val escrowStatusText = AucEscrowInformation.from(order, viewType).escrowStatusText
            .let { if (isArchived) null else it }
            ?: return emptyList()

        // Inflated with `attachToRoot` false, so `parent` only supplies layout params. The caller
        // must add the returned row itself.
        val rowView = layoutInflater
            .inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            )
        val holder = RecordRowViewHolder(rowView)

        holder.labelTv
            .apply {
                setTextColor(R.color.auc_palette_red.color())
                // Passing the current typeface keeps its font family and only adds bold.
                setTypeface(this.typeface, Typeface.BOLD)
                setText(R.string.auc_my_order_status_text_escrow_entry)
            }

        holder.fieldTv
            .apply {
                text = escrowStatusText
                setTextColor(colorLinkActive)
                throttle.setOnClickListener { view ->
                    view.findViewTreeLifecycleOwner()?.let { owner ->
                        owner.lifecycleScope.launch {
                            // Emit only once the lifecycle has reached STARTED
                            owner.withStarted { }
                            // The emit runs in a coroutine, so the click returns at once. If the
                            // view has no lifecycle owner, for example when it is detached, the
                            // click does nothing. This event carries no payload.
                            eventFlow.emit(androidx.core.util.Pair("EVENT_GO_TO_ESCROW_PAGE", null))
                        }
                    }
                }
            }

        return listOf(rowView)
    }

    /**
     * Produces rows in a fixed display order: order number, ordering time, payment method, order
     * price, reward points, paid price and EasyPay ID. `listOfNotNull` drops the reward-points
     * entry when it is null; the directly inflated rows are always included.
     */
    protected fun getSharedLayoutRows(parent: ViewGroup): List<View> {
        return listOfNotNull(
            // Order number
            createRecordRowWithCopyButton(parent) {
                // Title
                labelTv
                    .setText(R.string.auc_my_order_detail_payment_info_order_id)

                // Order number
                fieldTv
                    .text = order.orderId

                // Copy button
                copyButton
                    .apply {
                        // The tint is read from the `aucTextPrimary` theme attribute, so the copy
                        // icon follows the current theme.
                        val themeColor =
                            context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
                        imageTintList = ColorStateList.valueOf(themeColor)
                    }
                    .throttle
                    .setOnClickListener { view ->
                        view.findViewTreeLifecycleOwner()?.let { owner ->
                            owner.lifecycleScope.launch {
                                owner.withStarted { }
                                // Unlike the escrow event, this one carries the order id as its
                                // payload, for the copy action.
                                eventFlow.emit(androidx.core.util.Pair("EVENT_COPY_ORDER_ID", order.orderId))
                            }
                        }
                    }
            },
            // Ordering time
            layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            ).also { rowView ->
                val holder = RecordRowViewHolder(rowView)

                // Title
                holder.labelTv
                    .setText(R.string.auc_my_order_detail_payment_info_create_time)

                // Ordering time
                holder.fieldTv
                    .text = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                    order.createDateTime,
                    "yyyy/MM/dd HH:mm"
                )
            },
            // Payment method
            layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            ).also { rowView ->
                val holder = RecordRowViewHolder(rowView)

                // Title
                holder.labelTv
                    .setText(R.string.auc_my_order_detail_payment_info_paytype)

                // Payment method
                holder.fieldTv
                    .apply {
                        // Shows "title：status" with a full-width colon. The status part is the
                        // same text checked by `isInvalidData`, so it is non-empty whenever `view`
                        // builds the card.
                        text = String.format(
                            "%s：%s",
                            ECOrderHelper.getPaymentTypeTitle(order),
                            ECOrderHelper.getPaymentTypeStatusText(order)
                        )
                    }

                // Escrow lock icon
                val escrowIcon =
                    AppCompatResources.getDrawable(parent.context, R.drawable.auc_vt_ic_escrow_locker)
                // `getDrawable` can return null, in which case the row is shown without the lock
                // icon.
                escrowIcon?.run {
                    val escrowDrawableDimen =
                        parent.context.resources.getDimensionPixelSize(R.dimen.auc_escrow_lock_icon_dimen)
                    // `setCompoundDrawables` uses the drawable's current bounds, so without this
                    // square the icon would have zero size and not appear.
                    bounds = Rect(0, 0, escrowDrawableDimen, escrowDrawableDimen)

                    holder.fieldTv
                        .setCompoundDrawables(null, null, escrowIcon, null)
                }
            },
            // Order price
            layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            ).also { rowView ->
                val holder = RecordRowViewHolder(rowView)

                // Title
                holder.labelTv
                    .setText(R.string.auc_my_order_detail_payment_info_order_price)

                // Main order price
                holder.fieldTv
                    .text = if (ECOrderHelper.isMetroExpressOrder(order)) {
                    // Metro-express orders take this branch first, so they never show the
                    // shipping-changed wording even if their shipping fee was modified.
                    order.price.orderAmount.price()
                } else if (ECOrderHelper.isShippingFeeModified(order)) {
                    // A modified shipping fee wraps the same formatted amount in the
                    // shipping-price-changed string. Otherwise the amount is shown plainly.
                    context.getString(
                        R.string.auc_my_order_detail_shipping_price_changed,
                        order.price.orderAmount.price()
                    )
                } else {
                    order.price.orderAmount.price()
                }
            },
            // Reward point applied amount
            order.payment.rewardPoints?.used
                ?.takeIf { it.toInt() > 0 }
                ?.let { rewardPointsUsed ->
                    val rewardPointsAmount = rewardPointsUsed.toInt()
                    // Built only when `used` is non-null and its `toInt()` is above zero. A null
                    // or zero value yields null and no row.
                    layoutInflater.inflate(
                        R.layout.auc_listitem_my_order_detail_general_item_row,
                        parent,
                        false
                    ).also { rowView ->
                        val holder = RecordRowViewHolder(rowView)

                        // Title
                        holder.labelTv
                            .setText(R.string.auc_my_order_detail_payment_info_reward_point)

                        // Reward point applied amount
                        holder.fieldTv
                            .apply {
                                when (viewType) {
                                    // Sellers see the negative amount with a hint on a second
                                    // line. Buyers and any other view type see only the negative
                                    // amount, in the price color.
                                    ECConstants.OrderViewType.SELLER -> {
                                        text = String.format(
                                            "-%s\n%s",
                                            rewardPointsAmount.price(),
                                            getString(R.string.auc_my_order_detail_payment_info_reward_point_hint)
                                        )
                                    }
                                    else -> {
                                        setTextColor(colorTextPrice)
                                        text = String.format(
                                            "-%s",
                                            rewardPointsAmount.price()
                                        )
                                    }
                                }
                            }
                    }
                },
            // Paid price
            layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            ).also { rowView ->
                val holder = RecordRowViewHolder(rowView)

                // Title
                holder.labelTv
                    .setText(R.string.auc_my_order_detail_payment_info_paid_price)

                // Paid price
                if (shouldShowPaidPriceWarningForBuyer() || shouldShowPaidPriceWarningForSeller()) {
                    // The warning icon depends only on view type and status, not on the amount, so
                    // it also appears next to "-".
                    showPaidPriceWarningIcon(holder.fieldTv)
                }
                holder.fieldTv
                    .also { textView ->
                        textView.text = order.payment.paidAmount.price()

                        // Only the buyer view colors the paid price; the seller view keeps the
                        // layout's default color.
                        if (viewType == ECConstants.OrderViewType.BUYER) {
                            textView.setTextColor(colorTextPrice)
                        }

                        // This runs after the price text is set, so whenever `toInt()` yields 0
                        // the field shows "-" instead of a formatted zero.
                        if (order.payment.paidAmount.toInt() == 0) {
                            textView.text = "-"
                        }
                    }
            },
            // EasyPay ID
            layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row,
                parent,
                false
            ).also { rowView ->
                val holder = RecordRowViewHolder(rowView)

                // Title
                holder.labelTv.setText(R.string.auc_my_order_detail_payment_info_easypay_id)

                // EasyPay ID
                holder.fieldTv
                    .apply {
                        // Tapping the bill id emits a Unit payload. The lifecycle owner is looked
                        // up from the row's view rather than from the clicked view.
                        text = order.payment.billId
                        setTextColor(R.color.auc_powder_blue.color())
                    }
                    .throttle
                    .setOnClickListener {
                        holder.view.findViewTreeLifecycleOwner()?.let { owner ->
                            owner.lifecycleScope.launch {
                                owner.withStarted { }
                                eventFlow.emit(androidx.core.util.Pair("EVENT_SELLER_GO_TO_BILLS", Unit))
                            }
                        }
                    }
            }
        )
    }

    /**
     * Each subclass chooses which rows to show and in what order. `parent` is the card body,
     * passed for layout params only; the returned rows are added by `view`.
     */
    abstract fun getCardLayoutRows(parent: ViewGroup): List<View>

    /**
     * A getter with no backing field, so every read inflates and fills a new card. It returns null
     * when the payment status text was empty at construction.
     */
    override val view: View?
        get() {
        if (isInvalidData) return null

        val cardView = layoutInflater
            .inflate(
                R.layout.auc_listitem_my_order_detail_card_container,
                parent,
                false
            )
            .apply {
                // Title
                findViewById<TextView>(R.id.tv_my_order_detail_card_title)
                    .setText(R.string.auc_my_order_detail_payment_info_title)

                // Body
                val cardBodyContainer = findViewById<ViewGroup>(R.id.tv_my_order_detail_card_body)

                // Rows are added in list order, which becomes their display order in the card
                // body.
                getCardLayoutRows(cardBodyContainer).forEach { rowView ->
                    cardBodyContainer.addView(rowView)
                }
            }

        return cardView
    }
}
