/*
 * Holds an order's payment details and derives reminder notification text from them. Three
 * snake_case JSON keys are mapped through SerializedName. The message and title depend on paytype,
 * and for store payments the title also depends on storename. Unknown types yield empty strings.
 * Order group ids arrive as one comma-joined string that is split on demand.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpPaymentInfo : GsonDataModel() {
    var pricesum: Int = 0
    var paymethod: String? = null
    var paysrc: String? = null
    var paytype: String? = null
    var ordrdate: String? = null
    var bankname: String? = null
    var vaccount: String? = null
    var discountsum: Int = 0
    var delivtype: String? = null
    var storename: String? = null
    var fastDelv: Boolean = false

    @SerializedName("ordrgrp_id_list")
    var orderGroupIdList: String? = null

    @SerializedName("order_item_title_list")
    var orderItemTitleList: String? = null

    @SerializedName("store_type_short_desc")
    var storeTypeShortDesc: String? = null

    val paymentReminderNotificationMessage: String
        get() = when(paytype) {
            "atm" -> {
                // The ATM message is the basic text followed by the ATM text, formatted with
                // bankname, vaccount and pricesum. A null name or account becomes the text "null"
                // through toString.
                string(R.string.shp_payment_reminder_notification_msg_basic) + string(
                    R.string.shp_payment_reminder_notification_msg_atm,
                    bankname.toString(), vaccount.toString(), pricesum
                )
            }
            "store_payonly" -> {
                string(R.string.shp_payment_reminder_notification_msg_basic) + string(
                    R.string.shp_payment_reminder_notification_msg_store_payonly,
                    storename.toString(), vaccount.toString(), pricesum
                )
            }
            else -> {
                ""
            }
        }

    val paymentReminderNotificationTitle: String
        get() = when(paytype) {
            "atm" -> {
                string(R.string.shp_payment_reminder_notification_title_atm)
            }
            "store_payonly" -> {
                // Only these two exact store names produce a title; any other name, including
                // null, gives an empty title.
                when (storename) {
                    "全家" -> string(R.string.shp_payment_reminder_notification_title_family)
                    "7-11" -> string(R.string.shp_payment_reminder_notification_title_seven)
                    else -> ""
                }
            }
            else -> {
                ""
            }
        }

    fun getOrderGroupIdArray(): Array<String>? {
        return if (orderGroupIdList != null) {
            // For example, "a,b" gives ["a", "b"], and an empty string gives one empty element.
            orderGroupIdList!!.split(",").toTypedArray()
        } else {
            null
        }
    }
}
