/*
 * Models a shopping notification, either decoded from a push payload's JSON or built inside the
 * app by the createBy factories, and holds its display text, target ids, times and analytics
 * settings. parse runs Gson over the string. When the nested data or its type is missing, parse
 * reads the same string again as a flat Data, then fills absent times and title with defaults.
 * Each factory starts from a fresh instance with data and rmeta already allocated, marks it
 * IN_APP, sets a NotificationType with a title and alert, and puts it on the P13N topic.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductMsgData;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem;
import com.yahoo.mobile.client.android.ecshopping.notification.NotificationTopic;
import com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder;
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct;
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils;

import java.util.HashMap;
import java.util.Map;

public class ECNotification extends GsonDataModel {

    /**
     * Where a notification came from: the source field defaults to PUSH_PLATFORM, and every
     * factory below switches it to IN_APP.
     */
    public enum Source {
        IN_APP,
        PUSH_PLATFORM
    }

    /**
     * Routing metadata from the payload; getGUID exposes the association value only when its type
     * is guid.
     */
    public static class Rmeta {
        public static class Association {
            public String type;
            public String value;
        }

        public Association association;

        @Nullable
        public String getGUID() {
            // The type is matched case-insensitively, so "GUID" and "guid" both qualify; a missing
            // association or type, or any other type, yields null.
            return association != null && association.type != null &&
                    association.type.equalsIgnoreCase("guid") ? association.value : null;
        }
    }

    /**
     * Search scope read from the st key; each constant's id equals its wire code, so getId returns
     * "g" or "c".
     */
    public enum SearchType {
        @SerializedName("g")
        GLOBAL("g"),
        @SerializedName("c")
        IN_CATEGORY("c");

        private final String id;

        SearchType(final String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }
    }

    /**
     * Store section read from the property key; when the key is absent the field stays null.
     */
    public enum Property {
        @SerializedName("auction")
        AUCTION,
        @SerializedName("mall")
        MALL,
        @SerializedName("shopping")
        SHOPPING
    }

    /**
     * Payload fields, each read from the short JSON key in its annotation; parse treats the time
     * fields as epoch seconds and fills missing ones with the current second.
     */
    public static class Data {

        @SerializedName("title")
        public String  title;
        @SerializedName("prid")
        public String  promotion_id;
        @SerializedName("dlvtime")
        public long    deliver_time;
        @SerializedName("exptime")
        public long    expired_time;
        @SerializedName("stime")
        public long    start_time;
        @SerializedName("rcvtime")
        public long    receive_time;
        @SerializedName("banner")
        public String  banner_url;
        @SerializedName("actc")
        public String  act_code;
        @SerializedName("cid")
        public String  category_id;
        @SerializedName("cn")
        public String  category_title;
        @SerializedName("cl")
        public int     category_level;
        @SerializedName("st")
        public SearchType search_type;
        @SerializedName("kword")
        public String search_keyword;
        /**
         * Gson accepts either alert or body for this field, just as url takes link or uri and the
         * server-name fields take their short or long keys.
         */
        @SerializedName(alternate = {"body"}, value = "alert")
        public String alert;
        @SerializedName("image")
        public String  icon_url;
        @SerializedName(alternate = {"uri"}, value = "link")
        public String  url;
        @SerializedName("silent")
        public boolean is_silent = false;
        /**
         * Kept private so readers go through getType, which never returns null; typeOf gives parse
         * the raw, possibly null value.
         */
        @SerializedName("t")
        private NotificationType type;
        @SerializedName("ordrgrp_id")
        public String ordrgrp_id;
        @SerializedName("oid")
        public String oid;
        @SerializedName(alternate = {"co_server_name1"}, value = "csn1")
        public String  co_server_name1;
        @SerializedName(alternate = {"co_server_name2"}, value = "csn2")
        public String  co_server_name2;
        @SerializedName("pid")
        public String product_id;
        /**
         * Set by createByFlashSaleProduct, which also formats the same count into its alert; 0
         * otherwise.
         */
        @SerializedName("num_in_flash_sale")
        public int     num_in_flash_sale = 0;

        @SerializedName("property")
        @Nullable
        public Property property;

        /**
         * Either the dbg key or the debug key turns debug mode on; isDebug ORs the two flags.
         */
        @SerializedName("dbg")
        private boolean is_debug;

        @SerializedName("debug")
        private boolean debug;

        /**
         * Unlike getType, this returns null when the t key was absent, which is how parse spots a
         * data object without a type.
         */
        static NotificationType typeOf(final Data data) {
            return data.type;
        }

        public boolean isDebug() {
            return is_debug || debug;
        }

        public void setType(NotificationType type) {
            this.type = type;
        }

        public NotificationType getType() {
            return type == null ? NotificationType.NOT_DEFINED : type;
        }
    }

    /**
     * Routing type read from the t key; each id equals its wire code, and the empty code maps to
     * NOT_DEFINED.
     */
    public enum NotificationType {
        @SerializedName("")
        NOT_DEFINED(""),
        @SerializedName("d")
        FIRST_PAGE("d"),
        @SerializedName("ca")
        CATEGORY_PAGE("ca"),
        @SerializedName("i")
        PRODUCT_ITEM("i"),
        @SerializedName("m")
        MIP("m"),
        @SerializedName("kw")
        SEARCH("kw"),
        @SerializedName("ap")
        APP_PROMOTION("ap"),
        @SerializedName("cart_remind")
        CART_REMINDER("cart_remind"),
        @SerializedName("flashsale_remind")
        FLASH_SALE_REMINDER("flashsale_remind"),
        @SerializedName("product_remind")
        PRODUCT_REMIND("product_remind"),
        @SerializedName("rmd_pay")
        PAYMENT_REMINDER("rmd_pay"),
        @SerializedName("payment_remind_rec")
        PAYMENT_REMINDER_RECORD("payment_remind_rec"),
        @SerializedName("rmd_wh")
        PRODUCT_PROMOTION_REMINDER_WISH("rmd_wh"),
        @SerializedName("rmd_view")
        PRODUCT_PROMOTION_REMINDER_VIEW("rmd_view"),
        @SerializedName("wp")
        WEB_VIEW_PROMOTION("wp"),
        @SerializedName("orst")
        ORDER_STATUS("orst"),
        @SerializedName("cart")
        SHOPPING_CART("cart"),
        @SerializedName("track")
        TRACK_LIST("track"),
        @SerializedName("nsm")
        NSM("nsm"),
        @SerializedName("rdm")
        REDEEM("rdm"),
        @SerializedName("mip_remind")
        MIP_REMIND("mip_remind"),
        @SerializedName("item_inproduct")
        ITEM_IN_PRODUCT("item_inproduct"),
        @SerializedName("uri")
        URI("uri");

        @NonNull
        private final String id;

        NotificationType(String id) {
            this.id = id;
        }

        @NonNull
        public String getId() {
            return id;
        }
    }

    /**
     * parse stores this in expired_time when the payload gives zero or a negative value, so
     * negative times become 0.
     */
    private static final long DEFAULT_NOTIFICATION_EXPIRED_TIME = 0L;

    @SerializedName("ONEPUSH_MSG_SDK_GCM_DEDUP_ID")
    public String gcmMessageId;

    @SerializedName("notify_msg")
    public String notifyMsg;
    @SerializedName("notify_topic")
    public String notifyTopic;
    public Source          source       = Source.PUSH_PLATFORM;
    /**
     * Analytics event name, set only by the MIP, payment, in-product and promotion-reminder
     * factories.
     */
    @Nullable
    public String instrumentName        = null;
    /**
     * Extra analytics key/value pairs; among the factories only createByInProductMsg fills them.
     */
    @Nullable
    public Map<String, String> instrumentParams = null;
    /**
     * Allocated up front so the factories can write into data and rmeta directly; a parsed payload
     * can still set either to null.
     */
    public Data            data         = new Data();
    public Rmeta           rmeta        = new Rmeta();

    @Nullable
    public static ECNotification parse(final Context context,
                                       @Nullable final String stringizedNotification)
    {
        // Null or empty input yields null without any parsing.
        if (TextUtils.isEmpty(stringizedNotification)) { return null; }

        // Every literal [] becomes null before parsing, so an empty array such as "data":[]
        // decodes as a null field instead of an array.
        final String sanitizedString = stringizedNotification.replaceAll("\\[\\]", "null");
        final ECNotification n = GsonDataModel.parse(sanitizedString, ECNotification.class);
        // GsonDataModel.parse produced no object, so there is nothing to fill in.
        if (n == null) { return null; }

        // When data is absent or has no type, the same string is read again as a flat Data, which
        // covers payloads whose fields sit at the top level beside the notification keys.
        if (n.data == null || Data.typeOf(n.data) == null) {
            try {
                n.data = gson.fromJson(sanitizedString, Data.class);
            }
            catch (final JsonParseException e) {
                // A failed re-read is only logged; n.data keeps whatever the first pass produced,
                // possibly null.
                e.printStackTrace();
            }
        }
        // Without data there is nothing to default, so the notification is returned unchanged.
        if (n.data == null) { return n; }

        // fill-in missing fields
        if (n.data.title == null && context != null) {
            // The title falls back to the app name only when a Context is available; with a null
            // context it stays null.
            n.data.title = context.getString(R.string.shp_app_name);
        }
        // Times are epoch seconds, and zero or negative values count as missing.
        if (n.data.start_time <= 0L) {
            n.data.start_time = System.currentTimeMillis() / 1000L;
        }
        if (n.data.expired_time <= 0L) {
            n.data.expired_time = DEFAULT_NOTIFICATION_EXPIRED_TIME;
        }
        if (n.data.receive_time <= 0L) {
            n.data.receive_time = System.currentTimeMillis() / 1000L;
        }
        // This step must run after the receive_time default: with both fields absent and the clock
        // at T seconds, receive_time becomes T and deliver_time then copies T.
        if (n.data.deliver_time <= 0L) {
            n.data.deliver_time = n.data.receive_time;
        }
        return n;
    }

    @Nullable
    public String getDataTeamI13nText() {
        if (data == null) {
            return null;
        } else {
            // Joins title and oid with a semicolon, and a null field prints as "null", so title
            // "Sale" with no oid gives "Sale;null".
            return data.title + ";" + data.oid;
        }
    }

    @NonNull
    public static ECNotification createByFlashSaleProduct(
            @NonNull Context context, @NonNull FlashSaleProduct flashSale, int num_in_flash_sale) {
        ECNotification notificationByProduct = new ECNotification();
        notificationByProduct.source = Source.IN_APP;
        notificationByProduct.data.setType(NotificationType.FLASH_SALE_REMINDER);
        notificationByProduct.data.product_id = flashSale.productId;
        // The start time is parsed from the product's string, so a null or non-numeric value
        // throws NumberFormatException.
        notificationByProduct.data.start_time = Long.parseLong(flashSale.flashSaleStartTimeMillis);
        notificationByProduct.data.num_in_flash_sale = num_in_flash_sale;

        notificationByProduct.data.title = context.getString(R.string.shp_sale_reminder_flash_notification_title);
        // num_in_flash_sale is both stored in data and passed as the description's format
        // argument.
        notificationByProduct.data.alert = context.getString(R.string.shp_sale_reminder_flash_notification_description, num_in_flash_sale);

        notificationByProduct.notifyTopic = NotificationTopic.P13N.getTopicId();
        return notificationByProduct;
    }

    @NonNull
    public static ECNotification createByNumberInCart(@NonNull Context context, int numberInCart) {
        // The cart reminder carries no target id; the count reaches the user only through the
        // description's format argument.
        ECNotification notification = new ECNotification();
        notification.source  = Source.IN_APP;
        notification.data.setType(NotificationType.CART_REMINDER);
        notification.data.title = context.getString(R.string.shp_cart_reminder_notification_title);
        notification.data.alert = context.getString(R.string.shp_cart_reminder_notification_description, numberInCart);

        notification.notifyTopic = NotificationTopic.P13N.getTopicId();
        return notification;
    }

    @NonNull
    public static ECNotification createByProduct(@NonNull Context context, @NonNull Product product) {
        ECNotification notification = new ECNotification();
        notification.source  = Source.IN_APP;
        notification.data.setType(NotificationType.PRODUCT_REMIND);
        notification.data.product_id = product.id;
        notification.data.title = context.getString(R.string.shp_sale_reminder_product_notification_title);
        // The product title goes through ShpStringUtils.getSubStringWithEclipse with 20 and true
        // before it is formatted into the description.
        notification.data.alert = String.format(context.getString(R.string.shp_sale_reminder_product_notification_description),
                ShpStringUtils.getSubStringWithEclipse(product.title, 20, true));

        notification.notifyTopic = NotificationTopic.P13N.getTopicId();
        return notification;
    }

    @Deprecated
    @Nullable
    public static ECNotification createByProduct(
            @NonNull Context context, @Nullable final ECProductDetails product) {
        // Unlike the Product overload, this one accepts a null product and returns null for it.
        if (product == null) { return null; }

        final ECNotification notificationByProduct = new ECNotification();
        notificationByProduct.source  = Source.IN_APP;
        notificationByProduct.data.setType(NotificationType.PRODUCT_REMIND);
        notificationByProduct.data.product_id = product.id;
        notificationByProduct.data.title = context.getString(R.string.shp_sale_reminder_product_notification_title);
        notificationByProduct.data.alert = String.format(context.getString(R.string.shp_sale_reminder_product_notification_description),
                ShpStringUtils.getSubStringWithEclipse(product.title, 20, true));

        notificationByProduct.notifyTopic = NotificationTopic.P13N.getTopicId();
        return notificationByProduct;
    }

    @Nullable
    public static ECNotification createByMIP(
            @NonNull Context context, @Nullable final PromotionDetail mip) {
        if(mip == null) { return null; }

        final ECNotification notificationByProduct = new ECNotification();
        notificationByProduct.source  = Source.IN_APP;
        // The MIP reminder reuses the product description string with the promotion's title, and
        // it stores the promotion id in promotion_id rather than product_id.
        notificationByProduct.instrumentName = "notification_mipreminder_notification";
        notificationByProduct.data.setType(NotificationType.MIP_REMIND);
        notificationByProduct.data.promotion_id = mip.id;
        notificationByProduct.data.title = context.getString(R.string.shp_sale_reminder_mip_notification_title);
        notificationByProduct.data.alert = String.format(context.getString(R.string.shp_sale_reminder_product_notification_description),
                ShpStringUtils.getSubStringWithEclipse(mip.title, 20, true));

        notificationByProduct.notifyTopic = NotificationTopic.P13N.getTopicId();
        return notificationByProduct;
    }

    @NonNull
    public static ECNotification createByPayOK(
            @NonNull Context context, @NonNull ECPaymentInfo info, String ordrgrp_id) {
        final ECNotification payOkNotification = new ECNotification();
        payOkNotification.source  = Source.IN_APP;
        payOkNotification.data.setType(NotificationType.PAYMENT_REMINDER);
        payOkNotification.instrumentName = "notification_paymentreminder_notification";
        payOkNotification.data.ordrgrp_id = ordrgrp_id;
        // ECPaymentInfo builds the title and alert, and it returns empty strings for pay types or
        // store names it does not handle.
        payOkNotification.data.title = info.getPaymentReminderNotificationTitle(context);
        payOkNotification.data.alert = info.getPaymentReminderNotificationMessage(context);

        payOkNotification.notifyTopic = NotificationTopic.P13N.getTopicId();
        return payOkNotification;
    }

    @NonNull
    public static ECNotification createByInProductMsg(
            @NonNull Context context, @NonNull Product item, @NonNull ProductMsgData data) {
        ECNotification notification = new ECNotification();
        notification.source  = Source.IN_APP;
        notification.instrumentName = "item_inproduct_notification";

        // Every value is a String; ProductMsgData fields that may be null are replaced by "na",
        // while msgId and the item id are stored as given.
        notification.instrumentParams = new HashMap<>();
        // slk joins title and message with a slash, for example "Sale/Ends soon"; a null part
        // prints as "null".
        notification.instrumentParams.put("slk", String.format("%s/%s", data.messageTitle, data.message));
        notification.instrumentParams.put("msgId", data.messageId);
        notification.instrumentParams.put("ll3", data.lL3 == null ? "na" : data.lL3);
        notification.instrumentParams.put("cat3", data.catLv3Id == null ? "na" : data.catLv3Id);
        notification.instrumentParams.put("cat4", data.catLv4Id == null ? "na" : data.catLv4Id);
        notification.instrumentParams.put("source", data.source == null ? "na" : data.source);

        notification.instrumentParams.put("itmId", item.id);

        notification.data.setType(NotificationType.ITEM_IN_PRODUCT);
        // The message id goes into promotion_id, and the message's url, title and body become the
        // notification's own.
        notification.data.promotion_id = data.messageId;
        notification.data.url = data.url;
        notification.data.title = data.messageTitle;
        notification.data.alert = data.message;

        notification.notifyTopic = NotificationTopic.P13N.getTopicId();
        return notification;
    }

    @NonNull
    public static ECNotification createByPromoProductList(
            @NonNull Context context, @NonNull Product product) {
        ECNotification notification = new ECNotification();
        notification.source  = Source.IN_APP;
        notification.instrumentName = "notification_productpromotionreminder_notification";
        // Type, title and message prefix all follow product.promotionReminderSource; any source
        // other than WISHLIST or RECENT_BROWSED gives NOT_DEFINED with an empty title and prefix.
        notification.data.setType(getProductPromotionType(product.promotionReminderSource));
        notification.data.product_id = product.id;
        notification.data.title = getProductPromotionReminderNotificationTitle(
            context,
            product.promotionReminderSource);
        notification.data.alert = getProductPromotionReminderNotificationMessage(context, product);

        notification.notifyTopic = NotificationTopic.P13N.getTopicId();
        return notification;
    }

    @NonNull
    private static String getProductPromotionReminderNotificationMessage(
            @NonNull Context context,
            @NonNull Product product) {
        // Fills the basic message format with two arguments: the prefix for the source and the
        // product title.
        return context.getString(
            R.string.shp_product_promotion_reminder_notification_msg_basic,
            getProductPromotionReminderNotificationMessagePrefix(
                context,
                product.promotionReminderSource),
            product.title);
    }

    @NonNull
    private static String getProductPromotionReminderNotificationMessagePrefix(
            @NonNull Context context,
            @NonNull ProductPromoReminder.ProductPromotionReminderSource source) {
        // A switch on a null source throws NullPointerException, hence the @NonNull contract;
        // unlisted sources get an empty prefix.
        switch (source) {
        case WISHLIST:
            return context.getResources().getString(R.string.shp_product_promotion_reminder_notification_msg_wishlist);
        case RECENT_BROWSED:
            return context.getResources().getString(R.string.shp_product_promotion_reminder_notification_msg_recentbrowsed);
        default:
            return "";
        }
    }

    @NonNull
    private static String getProductPromotionReminderNotificationTitle(
            @NonNull Context context,
            @NonNull ProductPromoReminder.ProductPromotionReminderSource source) {
        // The title follows the same source mapping as the prefix, and other sources give an empty
        // title.
        switch (source) {
            case WISHLIST:
                return context.getResources().getString(R.string.shp_product_promotion_reminder_notification_title_wishlist);
            case RECENT_BROWSED:
                return context.getResources().getString(R.string.shp_product_promotion_reminder_notification_title_recent_browsed);
            default:
                return "";
        }
    }

    @NonNull
    private static NotificationType getProductPromotionType(
            @NonNull ProductPromoReminder.ProductPromotionReminderSource source) {
        // The type returned here is what the promotion factories store through setType.
        switch (source) {
            case WISHLIST:
                return NotificationType.PRODUCT_PROMOTION_REMINDER_WISH;
            case RECENT_BROWSED:
                return NotificationType.PRODUCT_PROMOTION_REMINDER_VIEW;
            default:
                return NotificationType.NOT_DEFINED;
        }
    }

    @NonNull
    private static String getProductPromotionReminderNotificationMessage(
        @NonNull Context context,
        @NonNull ESProductItem product) {
        // Builds the same message as the Product overload, but it reads the source and the name
        // from the nested product object.
        return context.getString(
            R.string.shp_product_promotion_reminder_notification_msg_basic,
            getProductPromotionReminderNotificationMessagePrefix(
                context,
                product.product.getSourceType()),
            product.product.productName);
    }

    @NonNull
    public static ECNotification createByPromoProductList(
        @NonNull Context context, @NonNull ESProductItem product) {
        ECNotification notification = new ECNotification();
        notification.source  = Source.IN_APP;
        notification.instrumentName = "notification_productpromotionreminder_notification";
        // ESProductItem counterpart of the Product overload; getSourceType is called separately
        // for the type, the title and the message.
        notification.data.setType(getProductPromotionType(product.product.getSourceType()));
        notification.data.product_id = product.product.productId;
        notification.data.title = getProductPromotionReminderNotificationTitle(
            context,
            product.product.getSourceType());
        notification.data.alert = getProductPromotionReminderNotificationMessage(context, product);

        notification.notifyTopic = NotificationTopic.P13N.getTopicId();
        return notification;
    }

}
