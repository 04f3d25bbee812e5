/*
 * Builds the shipping-information card on an order detail screen from one order, its view type and
 * an archived flag. The view getter first checks isRequireDataPrepared. It then reads
 * cardLayoutRows, which picks the general, CVS or metro-express row list based on the order's
 * delivery kind, and it adds those rows under a titled container. Every row getter inflates new
 * views on each read, so each access to view builds a new tree. Shipping-number rows attach
 * listeners that push event pairs onto eventFlow, and each push waits until the row's lifecycle
 * owner is at least started.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import kotlinx.coroutines.launch

/**
 * The order and viewType decide which rows appear and whether the card shows at all. When
 * isArchived is true, the shipping-number row is left out in both the CVS and general lists.
 */
open class ShippingInfoCard(
    val order: AucOrder,
    parent: ViewGroup,
    val viewType: ECConstants.OrderViewType,
    private val isArchived: Boolean = false
) : BasicCard(parent), ShippingInfoProvider {

    /**
     * The branches are tested in order, so an order that counts as normal or post-COD gets the
     * general rows even if a later test would also match. Any other kind yields an empty list, and
     * view then returns null.
     */
    override val cardLayoutRows: List<View>
        get() {
        return when {
            ECOrderHelper.isNormalOrder(order) || ECOrderHelper.isPostCodOrder(order) ->
                generalRows
            ECOrderHelper.isCvsOrder(order) -> cvsRows
            ECOrderHelper.isMetroExpressOrder(order) -> metroExpressRows
            else -> listOf()
        }
    }

    /**
     * Rows appear only when the receiver exists and both the pickup store name and store id are
     * non-empty. Otherwise the list is empty. The fixed order is: warning, receiver, payable
     * amount, store, mobile, shipping number, pickup number, due date. Rows that are absent are
     * null and drop out at the end.
     */
    override val cvsRows: List<View>
        get() {
        val receiver = order.receiver
        val pickerStoreName =
            receiver?.pickupStoreName?.takeIf { it.isNotEmpty() }
        val pickupStoreId =
            receiver?.pickupStoreId?.takeIf { it.isNotEmpty() }
        // Past this check, receiver is smart-cast to non-null, so the rows below read its name and
        // mobile directly.
        if (receiver != null && pickerStoreName != null && pickupStoreId != null) {

            // Warning row shown above the CVS receiver info
            val prependWarningRow = TextView(parent.context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams
                            .MATCH_PARENT,
                        ViewGroup.LayoutParams
                            .WRAP_CONTENT
                    )
                minHeight = pixelSize(R.dimen.auc_my_order_list_item_row_min_height)
                gravity = Gravity.CENTER_VERTICAL
                setText(R.string.auc_my_order_detail_shipping_info_cvs_fraud_alert)
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.auc_red
                    )
                )
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setLineSpacing(
                    0f,
                    1.2f
                )
                // Here "it" is the horizontal padding from common_space_16, and common_space_8 is
                // used for both top and bottom.
                pixelOffset(R.dimen.common_space_16).let {
                    val verticalPadding = pixelOffset(R.dimen.common_space_8)
                    setPadding(
                        it,
                        verticalPadding,
                        it,
                        verticalPadding
                    )
                }
            }

            // receiver info row
            val receiverRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(receiverRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_receiver)
                fieldTv.text = receiver.name
            }

            // The payable amount appears only when needPickupListings holds for this order and
            // viewType. Otherwise the value is null and listOfNotNull removes it.
            val payableAmountRow = if(ECOrderHelper.needPickupListings(order, viewType)) {
                layoutInflater.inflate(
                    R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
                ).also {
                    RecordRowViewHolder(it).apply {
                        labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_payable_price)
                        fieldTv.text = order.payment.payableAmount.price()
                    }
                }
            } else { null }

            val pickupStoreNameRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(pickupStoreNameRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_receive_store)
                // The store name is followed by the id in parentheses. For example, name "Central"
                // with id "123" shows "Central(123)".
                fieldTv.text = "$pickerStoreName($pickupStoreId)"
            }

            val mobileRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(mobileRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_mobile)
                fieldTv.text = receiver.mobile
            }

            // Takes the shipping record from the latest item that has a shipping id. The row
            // appears only if that id is non-empty and the card is not archived. In this list,
            // trackingUrl is only checked for null, so an empty URL still styles the field as a
            // link.
            val shippingNumberRow =
                order.latestItemWithShippingId?.shipping?.takeIf {
                    !it.shippingId.isNullOrEmpty() && !isArchived
                }?.let { shipping ->
                    createRecordRowWithCopyButton {
                        labelTv.setText(R.string.auc_my_order_detail_shipping_info_shipping_no)
                        fieldTv.text = shipping.shippingId
                        shipping.trackingUrl?.let { trackingUrl ->
                            fieldTv.apply {
                                setTextColor(colorLinkActive)
                                // A tap on the number emits EVENT_GO_TO_CHECK_SHIPPING_STATUS with
                                // the tracking URL. If the view has no lifecycle owner in its
                                // tree, nothing is emitted. withStarted suspends until the owner
                                // reaches STARTED, so an emit requested while stopped is delayed
                                // until the owner starts again.
                                throttle.setOnClickListener { view ->
                                    view.findViewTreeLifecycleOwner()?.let { owner ->
                                        owner.lifecycleScope.launch {
                                            owner.withStarted { }
                                            eventFlow.emit(
                                                Pair(
                                                    "EVENT_GO_TO_CHECK_SHIPPING_STATUS",
                                                    trackingUrl
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            // The copy button emits EVENT_COPY_SHIPPING_NUMBER with the shipping
                            // id. It uses the same owner lookup and started wait as the link tap.
                            copyButton.throttle.setOnClickListener { view ->
                                view.findViewTreeLifecycleOwner()?.let { owner ->
                                    owner.lifecycleScope.launch {
                                        owner.withStarted { }
                                        eventFlow.emit(Pair("EVENT_COPY_SHIPPING_NUMBER", shipping.shippingId))
                                    }
                                }
                            }
                            // A long press anywhere on the row emits the same copy event.
                            // Returning true consumes the long press, so it is not also treated as
                            // a click.
                            view.setOnLongClickListener { view ->
                                view.findViewTreeLifecycleOwner()?.let { owner ->
                                    owner.lifecycleScope.launch {
                                        owner.withStarted { }
                                        eventFlow.emit(Pair("EVENT_COPY_SHIPPING_NUMBER", shipping.shippingId))
                                    }
                                }
                                true
                            }
                        }
                    }
                }

            // The pickup-number row requires a non-empty pickupNo and isSevenOrder. A null
            // pickupNo makes the comparison false, so no row is built.
            val pickupNo = order.shipping.detail?.deliver?.pickupNo.takeIf {
                it?.isNotEmpty() == true && ECOrderHelper.isSevenOrder(order)
            }?.let {
                layoutInflater.inflate(
                    R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
                ).also { row ->
                    RecordRowViewHolder(row).apply {
                        labelTv.setText(R.string.auc_my_order_detail_shipping_info_pickup_no)
                        fieldTv.text = it
                    }
                }
            }

            // The due-date row needs a non-null pickupDueDateTime and the same needPickupListings
            // test as the payable amount. The ISO date-time is shown with the pattern yyyy/MM/dd,
            // so only the date part is displayed.
            val pickupDueDateTime = order.shipping.detail?.deliver?.pickupDueDateTime.takeIf {
                it != null && ECOrderHelper.needPickupListings(order, viewType)
            }?.let {
                layoutInflater.inflate(
                    R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
                ).also { row ->
                    RecordRowViewHolder(row).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_pickup_duetime)
                            fieldTv.text =
                                ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                                    it,
                                    "yyyy/MM/dd"
                                )
                    }
                }
            }

            // listOfNotNull keeps the order given here and drops each optional row that is null.
            // The warning, receiver, store and mobile rows are always present in this branch.
            return listOfNotNull(
                prependWarningRow, receiverRow, payableAmountRow, pickupStoreNameRow, mobileRow,
                shippingNumberRow, pickupNo, pickupDueDateTime
            )
        }

        // Reached when the receiver or either store field is missing. The empty list makes view
        // return null for a CVS order.
        return listOf()
    }

    /**
     * Used for normal and post-COD orders. Without a receiver the list is empty. With one, the
     * receiver, address, mobile and phone rows always appear, followed by an optional
     * shipping-number row.
     */
    override val generalRows: List<View>
        get() {
        val receiver = order.receiver
        if (receiver != null) {

            // Receiver row
            val receiverRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(receiverRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_receiver)
                fieldTv.text = receiver.name
            }

            // Address row
            val addressRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(addressRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_address)
                fieldTv.text = receiver.getFullAddress()
            }

            // Mobile row
            val mobileRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(mobileRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_mobile)
                fieldTv.text = receiver.mobile
            }

            // Phone row
            val phoneRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(phoneRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_phone)
                fieldTv.text = receiver.telephone
            }

            // shipping number row
            val shippingNumberRow =
                order.latestItemWithShippingId?.shipping?.takeIf {
                    // Besides needing a non-empty id and a non-archived card, the shipping number
                    // shows only for post-COD orders. A normal order that reaches this list
                    // therefore never gets this row.
                    !it.shippingId.isNullOrEmpty() && !isArchived && ECOrderHelper.isPostCodOrder(
                        order
                    )
                }?.let { shipping ->
                    createRecordRowWithCopyButton {
                        labelTv.setText(R.string.auc_my_order_detail_shipping_info_shipping_no)
                        fieldTv.text = shipping.shippingId
                        // Unlike the CVS list, an empty tracking URL counts as absent here. The
                        // field then stays plain and gets no listeners from this block.
                        shipping.trackingUrl?.takeIf { it.isNotEmpty() }?.let { trackingUrl ->
                            fieldTv.apply {
                                setTextColor(colorLinkActive)
                                throttle.setOnClickListener { view ->
                                    view.findViewTreeLifecycleOwner()?.let { owner ->
                                        owner.lifecycleScope.launch {
                                            owner.withStarted { }
                                            eventFlow.emit(
                                                Pair(
                                                    "EVENT_GO_TO_CHECK_SHIPPING_STATUS",
                                                    trackingUrl
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            copyButton.throttle.setOnClickListener { view ->
                                view.findViewTreeLifecycleOwner()?.let { owner ->
                                    owner.lifecycleScope.launch {
                                        owner.withStarted { }
                                        eventFlow.emit(Pair("EVENT_COPY_SHIPPING_NUMBER", shipping.shippingId))
                                    }
                                }
                            }
                            view.setOnLongClickListener { view ->
                                view.findViewTreeLifecycleOwner()?.let { owner ->
                                    owner.lifecycleScope.launch {
                                        owner.withStarted { }
                                        eventFlow.emit(Pair("EVENT_COPY_SHIPPING_NUMBER", shipping.shippingId))
                                    }
                                }
                                true
                            }
                        }
                    }
                }
            // listOfNotNull removes the shipping-number row when its conditions failed, leaving
            // the four receiver rows in order.
            return listOfNotNull(receiverRow, addressRow, mobileRow, phoneRow, shippingNumberRow)
        }
        return listOf()
    }

    /**
     * With a receiver present, this list shows name, shipping type, an optional time range,
     * address, mobile, phone, an optional buyer remark and a fixed size-limitation note. Without a
     * receiver it is empty.
     */
    override val metroExpressRows: List<View>
        get() {
        val receiver = order.receiver

        if (receiver != null) {

            val receiverNameRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(receiverNameRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_receiver)
                fieldTv.text = receiver.name
            }

            val shippingTypeRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(shippingTypeRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_shipping_type)
                fieldTv.text = ECOrderHelper.getShippingTypeTitle(order)
            }

            // The expected ship time range is split on '/'. The first two parts go to
            // getMetroExpressSpecifiedShippingDateTime as start and end. For example, "A/B" gives
            // the pair ("A", "B"). A null range means no row.
            val specifiedShippingDateTimeRow =
                order.shipping.detail?.receiver?.expectShipTimeRange?.split('/')?.let {
                    it[0] to it[1]
                }?.let {
                    layoutInflater.inflate(
                        R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
                    ).also { row ->
                        RecordRowViewHolder(row).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_metro_express_specified_shipping_date_time)
                            fieldTv.text = getMetroExpressSpecifiedShippingDateTime(it.first, it.second)
                        }
                    }
                }

            val addressRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(addressRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_address)
                fieldTv.text = receiver.getFullAddress()
            }

            val mobileRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(mobileRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_mobile)
                fieldTv.text = receiver.mobile
            }

            val phoneRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(phoneRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_phone)
                fieldTv.text = receiver.telephone
            }

            // The remark row appears only for a non-empty buyerRemark. Both null and "" skip it.
            val buyerRemarkRow =
                order.shipping.detail?.buyerRemark.takeIf { it?.isNotEmpty() == true }?.let {
                    layoutInflater.inflate(
                        R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
                    ).also { row ->
                        RecordRowViewHolder(row).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_metro_express_note)
                            fieldTv.text = it
                        }
                    }
                }

            // This row has no data condition. Both its label and its text come from fixed string
            // resources, so it is always the last row.
            val sizeLimitationRow = layoutInflater.inflate(
                R.layout.auc_listitem_my_order_detail_general_item_row, parent, false
            )
            RecordRowViewHolder(sizeLimitationRow).apply {
                labelTv.setText(R.string.auc_my_order_detail_shipping_info_metro_express_size_limitation)
                fieldTv.setText(R.string.auc_my_order_detail_shipping_info_metro_express_size_limitation_detail)
            }

            // Only the time-range and remark rows can be null here. All the others always appear
            // in the order shown.
            return listOfNotNull(
                receiverNameRow,
                shippingTypeRow,
                specifiedShippingDateTimeRow,
                addressRow,
                mobileRow,
                phoneRow,
                buyerRemarkRow,
                sizeLimitationRow
            )
        }

        return listOf()
    }

    /**
     * Returns null when the card should not show or has no rows. Otherwise it inflates the
     * container, sets the shipping-info title and appends each row in list order. The rows are
     * inflated with attachToRoot false, so they have no parent yet and can be added here.
     */
    override val view: View?
        get() {
        if (!isRequireDataPrepared) {
            return null
        }

        // cardLayoutRows is read once and kept in a local, so the row views are built a single
        // time for this container. An empty list, for example from an unmatched order kind or a
        // missing receiver, returns null.
        val layoutRowsWithData = cardLayoutRows.takeIf { it.isNotEmpty() } ?: return null

        return layoutInflater.inflate(
            R.layout.auc_listitem_my_order_detail_card_container, parent, false
        ).apply {
            findViewById<TextView>(R.id.tv_my_order_detail_card_title).setText(R.string.auc_my_order_detail_shipping_info_title)
            findViewById<ViewGroup>(R.id.tv_my_order_detail_card_body).apply {
                for (row in layoutRowsWithData) {
                    addView(row)
                }
            }
        }
    }

    /**
     * Both conditions must hold: the order's shipping type string is non-empty, and
     * ECOrderHelper.showShippingCard accepts this order and viewType.
     */
    override val isRequireDataPrepared: Boolean
        get() {
        return order.shipping.type.isNotEmpty() && ECOrderHelper.showShippingCard(order, viewType)
    }
}
