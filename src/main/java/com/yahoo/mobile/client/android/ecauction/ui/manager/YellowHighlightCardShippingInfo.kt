/*
 * Builds a card view that lists an auction order's shipping details as label/value rows, with the
 * set of rows chosen by the order's shipping type. The view getter asks cardLayoutRows for rows.
 * That getter puts the status-dependent highlight rows first, then adds one type-specific list,
 * and the view getter places all of them in the card's yellow container. Every getter inflates
 * fresh row views on each access, so no row view is shared between calls. Copy and sheet actions
 * do no work directly. They launch on the view's lifecycle owner, wait until it is started, and
 * emit a named event with its payload on eventFlow for other code to handle.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderStatus
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.insertPeriodically
import kotlinx.coroutines.launch

/**
 * Fills the row properties for the given order, parent and viewType. Each row getter returns an
 * empty list rather than null when the data it needs is missing, so the lists can always be
 * concatenated.
 */
class YellowHighlightCardShippingInfo(order: AucOrder, parent: ViewGroup, viewType: ECConstants.OrderViewType)
    : YellowHighlightCard(order, parent, viewType), ShippingInfoProvider {

    /**
     * 貨到付款訂單的收件人、地址、電話資訊
     */
    private val postCodRows : List<View>
        get() = order.receiver?.run {
            // Returns four rows (receiver, full address, mobile, telephone), or an empty list when
            // the order has no receiver. None of the entries can be null, so listOfNotNull only
            // builds the list. Inside run, name, mobile and telephone resolve to the receiver's
            // fields.
            listOfNotNull(
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_receiver)
                            fieldTv.text = name
                        }
                    },
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_address)
                            fieldTv.text = getFullAddress()
                        }
                    },
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_mobile)
                            fieldTv.text = mobile
                        }
                    },
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_phone)
                            fieldTv.text = telephone
                        }
                    }
            )
        } ?: emptyList()

    /**
     * 一般訂單的收件人、地址、電話資訊，收件人與地址可複製
     */
    override val generalRows : List<View>
        get() = order.receiver?.let { receiver ->
            listOfNotNull(
                    createRecordRowWithCopyButton(R.string.auc_my_order_detail_shipping_info_receiver, receiver.name) { view ->
                        view.findViewTreeLifecycleOwner()?.let { owner ->
                            owner.lifecycleScope.launch {
                                // withStarted with an empty block only suspends until the owner is
                                // at least STARTED, so the copy event is emitted while the screen
                                // is visible. The coroutine belongs to lifecycleScope and is
                                // cancelled with it.
                                owner.withStarted { }
                                eventFlow.emit(Pair("EVENT_COPY_RECEIVER_NAME", receiver.name))
                            }
                        }
                    }.apply {
                        // The long press emits the same event as the copy button, so both gestures
                        // copy the receiver name.
                        setOnLongClickListener { view ->
                            view.findViewTreeLifecycleOwner()?.let { owner ->
                                owner.lifecycleScope.launch {
                                    owner.withStarted { }
                                    eventFlow.emit(Pair("EVENT_COPY_RECEIVER_NAME", receiver.name))
                                }
                            }
                            // Returning true marks the long press as consumed.
                            true
                        }
                    },
                    createRecordRowWithCopyButton(R.string.auc_my_order_detail_shipping_info_address, receiver.getFullAddress()) { view ->
                        view.findViewTreeLifecycleOwner()?.let { owner ->
                            owner.lifecycleScope.launch {
                                owner.withStarted { }
                                // Same pattern as the name row but keyed
                                // EVENT_COPY_RECEIVER_ADDRESS. receiver.getFullAddress() is
                                // evaluated again when the coroutine runs, not taken from the row
                                // text.
                                eventFlow.emit(Pair("EVENT_COPY_RECEIVER_ADDRESS", receiver.getFullAddress()))
                            }
                        }
                    }.apply {
                        setOnLongClickListener { view ->
                            view.findViewTreeLifecycleOwner()?.let { owner ->
                                owner.lifecycleScope.launch {
                                    owner.withStarted { }
                                    eventFlow.emit(Pair("EVENT_COPY_RECEIVER_ADDRESS", receiver.getFullAddress()))
                                }
                            }
                            true
                        }
                    },
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        // Unlike the name and address rows, the mobile and telephone rows have no
                        // copy action.
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_mobile)
                            fieldTv.text = receiver.mobile
                        }
                    },
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_phone)
                            fieldTv.text = receiver.telephone
                        }
                    }
            )
        } ?: emptyList()

    /**
     * 超商取貨的收件人、取件門市資訊，需有取件門市名稱與代號
     */
    override val cvsRows : List<View>
        get() = order.receiver?.takeIf {
            // Both the pickup store name and the pickup store id must be non-empty. Otherwise, or
            // when there is no receiver, cvsRows is an empty list.
            !it.pickupStoreName.isNullOrEmpty() && !it.pickupStoreId.isNullOrEmpty()
        }?.let { receiver ->
            listOfNotNull(
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_receiver)
                            fieldTv.text = receiver.name
                        }
                    },
                    if(ECOrderHelper.needPickupListings(order, viewType)) {
                        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                            RecordRowViewHolder(this).apply {
                                labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_payable_price)
                                fieldTv.run {
                                    text = order.payment.payableAmount.price()
                                    // The payable amount is enlarged to 20sp so it stands out from
                                    // the other cvs rows.
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                                }
                            }
                        }
                    } else {
                        null
                    },
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_receive_store)
                            // For example, pickupStoreName "Store A" with pickupStoreId "123" is
                            // shown as "Store A(123)".
                            fieldTv.text = "${receiver.pickupStoreName}(${receiver.pickupStoreId})"
                        }
                    },
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_mobile)
                            fieldTv.text = receiver.mobile
                        }
                    },
                    if(ECOrderHelper.needPickupListings(order, viewType)) {
                        // The due date row also needs detail, deliver and pickupDueDateTime to be
                        // present. If any link is null, the expression yields null and the row is
                        // dropped.
                        order.shipping.detail?.deliver?.pickupDueDateTime?.let {
                            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                                RecordRowViewHolder(this).apply {
                                    labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_pickup_duetime)
                                    // The ISO date-time string is reformatted with the pattern
                                    // yyyy/MM/dd, so only the date part is shown.
                                    fieldTv.text = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(it,"yyyy/MM/dd")
                                }
                            }
                        }
                    } else {
                        null
                    }
            )
        } ?: emptyList<View>()

    /**
     * 指定時間配送訂單的收件人、配送方式、指定日時、地址、電話、備註與尺寸限制資訊
     */
    override val metroExpressRows: List<View>
        get() {
            // detail is read once. The takeIf requires it to be non-null, so rows are built only
            // when both a receiver and shipping detail exist; otherwise the result is an empty
            // list.
            val detail = order.shipping.detail
            return order.receiver?.takeIf { detail != null }?.let { receiver ->
                listOfNotNull(
                        //收件人
                        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                            RecordRowViewHolder(this).apply {
                                labelTv.setText(R.string.auc_my_order_detail_shipping_info_receiver)
                                fieldTv.text = receiver.name
                            }
                        },
                        // 運送方式
                        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                            RecordRowViewHolder(this).apply {
                                labelTv.setText(R.string.auc_my_order_detail_shipping_info_shipping_type)
                                fieldTv.text = ECOrderHelper.getShippingTypeTitle(order)
                            }
                        },
                        // 指定日時
                        detail?.receiver?.expectShipTimeRange?.let {
                            // expectShipTimeRange must contain at least one '/'. The text before
                            // and after the first '/' becomes date8 and date10, so "A/B" gives "A"
                            // and "B", and anything after a second '/' is ignored. A value with no
                            // '/' makes the destructuring throw. When the range is null, the whole
                            // row is omitted.
                            val (date8, date10) = it.split('/')
                            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                                RecordRowViewHolder(this).apply {
                                    labelTv.setText(R.string.auc_my_order_detail_shipping_info_metro_express_specified_shipping_date_time)
                                    fieldTv.text = getMetroExpressSpecifiedShippingDateTime(date8, date10)
                                }
                            }
                        },
                        // 收件地址
                        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                            RecordRowViewHolder(this).apply {
                                labelTv.setText(R.string.auc_my_order_detail_shipping_info_address)
                                fieldTv.text = receiver.getFullAddress()
                            }
                        },
                        // 行動電話
                        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                            RecordRowViewHolder(this).apply {
                                labelTv.setText(R.string.auc_my_order_detail_shipping_info_mobile)
                                fieldTv.text = receiver.mobile
                            }
                        },
                        //家用電話
                        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                            RecordRowViewHolder(this).apply {
                                labelTv.setText(R.string.auc_my_order_detail_shipping_info_phone)
                                fieldTv.text = receiver.telephone
                            }
                        },
                        //記事內容
                        detail?.buyerRemark?.takeIf { it.isNotEmpty() }?.let {
                            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                                RecordRowViewHolder(this).apply {
                                    labelTv.setText(R.string.auc_my_order_detail_shipping_info_metro_express_note)
                                    fieldTv.text = it
                                }
                            }
                        },
                        //尺寸限制
                        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                            RecordRowViewHolder(this).apply {
                                labelTv.setText(R.string.auc_my_order_detail_shipping_info_metro_express_size_limitation)
                                // The size limitation row uses only string resources, so every
                                // metro express order shows it whatever its data.
                                fieldTv.setText(R.string.auc_my_order_detail_shipping_info_metro_express_size_limitation_detail)
                            }
                        }
                )
            } ?: emptyList()
        }

    /**
     * Highlight rows exist only while the status is GetShippingIdForDelivery. For any other status
     * the list is empty and the card shows only the type-specific rows.
     */
    override val highlightRows: List<View>
        get() = order.status.takeIf { it == AucOrderStatus.GetShippingIdForDelivery }?.let {
            listOfNotNull(
                /** 寄件代碼，長按可複製 */
                order.shipping.detail?.deliver?.shippingId?.let { shippingId ->
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_my_order_detail_shipping_info_shipping_no)
                            fieldTv.run {
                                text = shippingId.insertPeriodically(" ", 4)
                                // Like the seller phone row, the shipping code is shown at 20sp in
                                // auc_red to draw attention.
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                                setTextColor(ContextCompat.getColor(context, R.color.auc_red))
                            }
                        }
                    }.also { row ->
                        row.setOnLongClickListener { view ->
                            view.findViewTreeLifecycleOwner()?.let { owner ->
                                owner.lifecycleScope.launch {
                                    owner.withStarted { }
                                    // The event carries the raw shippingId, not the text with
                                    // inserted separators shown in the row.
                                    eventFlow.emit(Pair("EVENT_COPY_SHIPPING_NUMBER", shippingId))
                                }
                            }
                            // Consumes the long press so it is not treated further as a click.
                            true
                        }
                    }
                },
                /** 全家、萊爾富訂單：賣家手機末三碼 */
                takeIf { ECOrderHelper.isFamiOrder(order) || ECOrderHelper.isHilifeOrder(order) }?.run {
                    // Falls back to "---" when the last three digits are missing, so the row is
                    // still shown.
                    val sellerPhone = order.shipping.detail?.sender?.sellerMobileLast3 ?: "---"
                    layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                        RecordRowViewHolder(this).apply {
                            labelTv.setText(R.string.auc_order_action_success_instruction_process_4_fami_port)
                            fieldTv.run {
                                text = sellerPhone
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                                setTextColor(ContextCompat.getColor(context, R.color.auc_red))
                            }
                        }
                    }
                },
                /** 訂單金額 */
                layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                    RecordRowViewHolder(this).apply {
                        labelTv.setText(R.string.auc_my_order_detail_payment_info_order_price)
                        // Once the status matches, the order amount and payable amount rows are
                        // always present, whatever the shipping data.
                        fieldTv.text = order.price.orderAmount.price()
                    }
                },
                /** 應付款項*/
                layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                    RecordRowViewHolder(this).apply {
                        labelTv.setText(R.string.auc_my_order_detail_shipping_info_cvs_payable_price)
                        fieldTv.text = order.payment.payableAmount.price()
                    }
                }
            )
        } ?: emptyList()

    override val cardLayoutRows: List<View>
        get() {
            // The first matching check wins, so the order of these checks decides the row set for
            // an order that passes more than one. An order matching none gets no type rows.
            val rows = when {
                ECOrderHelper.isNormalOrder(order) -> generalRows
                ECOrderHelper.isPostCodOrder(order) -> postCodRows
                ECOrderHelper.isCvsOrder(order) -> cvsRows
                ECOrderHelper.isMetroExpressOrder(order) -> metroExpressRows
                else -> emptyList()
            }
            // Highlight rows come first. For example, a cvs order in GetShippingIdForDelivery
            // status with no shippingId that is neither Fami nor Hilife shows the order amount and
            // payable amount rows, then the cvs receiver rows.
            return highlightRows + rows
        }

    override val view: View?
        get() = cardLayoutRows.takeIf {
            it.isNotEmpty()
        }?.let { rows ->
            layoutInflater.inflate(R.layout.auc_listitem_order_action_success_first_card, parent, false).apply {
                val yellowCardLayout = findViewById<ViewGroup>(R.id.layout_order_success_first_card_yellow_card)
                rows.forEach {
                    // The rows are freshly inflated and unattached, so addView accepts each of
                    // them.
                    yellowCardLayout.addView(it)
                }
                findViewById<Button>(R.id.btn_order_success_first_card_show_shipping_sheet).apply {
                    // The shipping-sheet button is shown only for post-COD orders and is gone for
                    // every other type.
                    visibility = if (ECOrderHelper.isPostCodOrder(order)) View.VISIBLE else View.GONE
                    setOnClickListener { view ->
                        view.findViewTreeLifecycleOwner()?.let { owner ->
                            owner.lifecycleScope.launch {
                                owner.withStarted { }
                                // The emitted pair has a null second value; only the event key
                                // identifies the action.
                                eventFlow.emit(Pair("EVENT_SHOW_POSTCOD_SHIPPING_SHEET", null))
                            }
                        }
                    }
                }
            }
        }
}
