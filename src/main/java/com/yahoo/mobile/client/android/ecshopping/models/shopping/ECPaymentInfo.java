/*
 * Holds payment details for an order group and turns them into payment-reminder text: the title
 * and message are chosen by paytype, and for store payments the title also depends on storename.
 * ECNotification.createByPayOK uses both strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.content.Context;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

public class ECPaymentInfo extends GsonDataModel {
    public String  ordrgrp_id_list;
    public String  paytype;
    public String  paymethod;
    public String  paysrc;
    public String  bankname;
    public String  vaccount;
    public String  storename;
    public String  ordrdate;
    public int     pricesum;
    public int     discountsum;
    public boolean fastDelv;
    public String  delivtype;
    public String  store_type_short_desc;
    public String  order_item_title_list;

    /**
     * Only atm and store_payonly produce text, built as the basic message followed by a formatted
     * detail line that takes pricesum as its third argument; other types return an empty string.
     * paytype must be non-null, because a switch on a null String throws NullPointerException.
     */
    public String getPaymentReminderNotificationMessage(Context context) {
        String text = "";
        Resources rs = context.getResources();
        switch (paytype){
            case "atm":
                text = rs.getString(R.string.shp_payment_reminder_notification_msg_basic);
                text += String.format(rs.getString(R.string.shp_payment_reminder_notification_msg_atm), bankname, vaccount, pricesum);
                break;
            case "store_payonly":
                text = rs.getString(R.string.shp_payment_reminder_notification_msg_basic);
                text += String.format(rs.getString(R.string.shp_payment_reminder_notification_msg_store_payonly), storename, vaccount, pricesum);
                break;
        }
        return text;
    }

    public String getPaymentReminderNotificationTitle(Context context) {
        String text = "";
        Resources rs = context.getResources();
        switch (paytype){
            case "atm":
                text = rs.getString(R.string.shp_payment_reminder_notification_title_atm);
                break;
            case "store_payonly":
                // Only the two listed store names produce a title; any other name leaves it empty,
                // and a null storename throws NullPointerException here.
                switch (storename){
                    case "\u5168\u5bb6":// 全家
                        text = rs.getString(R.string.shp_payment_reminder_notification_title_family);
                        break;
                    case "7-11":
                        text = rs.getString(R.string.shp_payment_reminder_notification_title_seven);
                        break;
                }
                break;
        }
        return text;
    }

    public String[] getOrderGroupIdList() {
        // Splits the comma-separated list, so "a,b" gives two ids; a null list gives null, and an
        // empty string gives one empty id.
        return ordrgrp_id_list == null ? null : ordrgrp_id_list.split(",");
    }

}
