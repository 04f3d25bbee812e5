/*
 * Turns a bargain's string status code and the viewer's role into filter groups, enum values,
 * localized labels, button drawables and colors, formatted prices and counterpart names. In most
 * methods a BUYER view type selects the buyer-side reading and any other value, null included,
 * falls to the seller side; getMyPrice and getOtherName test SELLER instead. Labels come from
 * ECAuctionApplication.getInstance().getResources(), not from a passed Context, except in
 * getStatusWording. The only shared state is the static set of error codes read by
 * isBargainStatusUnSync. getBargainStatusToListing zips two ApiClient observables into one
 * BargainStatusToListing value for a listing.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants.MY_AUCTION_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainMessage;
import com.yahoo.mobile.client.android.ecauction.models.ECBargains;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECRestApiPostResponse;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.util.HashSet;
import java.util.List;

public class ECBargainHelper {

    // Error codes that mean the local bargain status is out of sync
    private static HashSet<String> BARGAIN_UNSYNC_ERRORS = new HashSet<>();

    static {
        BARGAIN_UNSYNC_ERRORS.add("56240011");
        BARGAIN_UNSYNC_ERRORS.add("56240012");
        BARGAIN_UNSYNC_ERRORS.add("56240902");
        BARGAIN_UNSYNC_ERRORS.add("56240901");
        BARGAIN_UNSYNC_ERRORS.add("56240905");
        BARGAIN_UNSYNC_ERRORS.add("56240900");
    }

    /**
     * Groups raw status codes into three filter buckets: "1" and "2" are IN_PROGRESS; "6", "7",
     * "10", "12" and "13" are CANCELED; "3", "4", "5", "8" and "9" are ACCEPTED. A null bargain,
     * an empty status, "11" or any unlisted code gives UNKNOWN. ALL is never returned here.
     */
    public static FilterStatus getFilterStatus(ECBargain bargain) {
        FilterStatus result = FilterStatus.UNKNOWN;

        // Guards the string switch, which would throw on a null status, and returns UNKNOWN for an
        // empty one.
        if (bargain == null || TextUtils.isEmpty(bargain.getStatus())) {
            return result;
        }

        switch (bargain.getStatus()) {
            case "2":
            case "1":
                result = FilterStatus.IN_PROGRESS;
                break;
            case "12":
            case "7":
            case "13":
            case "6":
            case "10":
                result = FilterStatus.CANCELED;
                break;
            case "3":
            case "4":
            case "8":
            case "9":
            case "5":
                result = FilterStatus.ACCEPTED;
                break;
            default:
                result = FilterStatus.UNKNOWN;
                break;
        }

        return result;
    }

    /**
     * Converts a raw status code to the BargainStatus whose code matches it. There is no constant
     * for "11", so that code maps to UNKNOWN, as do null, empty and unlisted values. For example,
     * "8" gives PASS_CHECKOUT_DEADLINE.
     */
    public static BargainStatus getBargainStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return BargainStatus.UNKNOWN;
        }

        switch (status) {
            case "1":
                return BargainStatus.POST_PRICE_BY_BUYER;
            case "2":
                return BargainStatus.POST_PRICE_BY_SELLER;
            case "3":
                return BargainStatus.ESTABLISHED_WITHOUT_CHECKOUT;
            case "4":
                return BargainStatus.ESTABLISHED_WITHOUT_PAYMENT;
            case "5":
                return BargainStatus.COMPLETE;
            case "6":
                return BargainStatus.CANCEL_BY_BUYER;
            case "7":
                return BargainStatus.REJECT_BY_SELLER;
            case "8":
                return BargainStatus.PASS_CHECKOUT_DEADLINE;
            case "9":
                return BargainStatus.PASS_PAYMENT_DEADLINE;
            case "10":
                return BargainStatus.LISTING_OFF_SHELF;
            case "12":
                return BargainStatus.AUTO_REJECT;
            case "13":
                return BargainStatus.LISTING_ILLEGAL;
            case "11":
                return BargainStatus.UNKNOWN;
            default:
                return BargainStatus.UNKNOWN;
        }
    }

    /**
     * Matches the exact lowercase phrases that BargainMessageStatus stores as return values, so
     * "seller accepted" gives SELLER_ACCEPTED. Spacing or case must match exactly; any other text,
     * null or empty gives UNKNOWN.
     */
    public static BargainMessageStatus getBargainMessageStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return BargainMessageStatus.UNKNOWN;
        }

        switch (status) {
            case "ongoing":
                return BargainMessageStatus.ONGOING;
            case "seller accepted":
                return BargainMessageStatus.SELLER_ACCEPTED;
            case "auto accepted":
                return BargainMessageStatus.AUTO_ACCEPTED;
            case "buyer accepted":
                return BargainMessageStatus.BUYER_ACCEPTED;
            case "seller rejected":
                return BargainMessageStatus.SELLER_REJECTED;
            case "auto rejected":
                return BargainMessageStatus.AUTO_REJECTED;
            case "buyer rejected":
                return BargainMessageStatus.BUYER_REJECTED;
            default:
                return BargainMessageStatus.UNKNOWN;
        }
    }

    /**
     * Returns the localized filter label for the three concrete buckets; ALL and UNKNOWN produce
     * an empty string. The status argument must not be null, because switching on a null enum
     * throws.
     */
    public static String getStatusWording(Context context, FilterStatus status) {
        String result = "";

        switch (status) {
            case IN_PROGRESS:
                result = context.getString(R.string.bargain_filter_in_progress);
                break;
            case ACCEPTED:
                result = context.getString(R.string.bargain_filter_accepted);
                break;
            case CANCELED:
                result = context.getString(R.string.bargain_filter_canceled);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Chooses a localized status line by status code and role, with BUYER wording for buyers and
     * seller wording for every other view type. Code "11", unlisted codes, a null bargain and an
     * empty status all give an empty string.
     */
    public static String getStatusMsg(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        String result = "";

        // Resources are fetched before the null checks, so the application instance is consulted
        // even when the method then returns early.
        Resources resources = ECAuctionApplication.getInstance().getResources();

        if (bargain == null || TextUtils.isEmpty(bargain.getStatus())) {
            return result;
        }

        switch (bargain.getStatus()) {
            case "1":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_wait_reply);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_new_price);
                }
                break;
            case "2":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_new_price);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_wait_reply);
                }
                break;
            case "3":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_checkout_un_finish);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_wait_checkout);
                }
                break;
            case "4":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_payment_un_finish);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_wait_payment);
                }
                break;
            case "5":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_complete);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_complete);
                }
                break;
            case "6":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_cancel);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_cancel);
                }
                break;
            case "7":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_reject);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_reject);
                }
                break;
            case "8":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_checkout_due);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_checkout_due);
                }
                break;
            case "9":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_payment_due);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_payment_due);
                }
                break;
            case "11":
                result = "";
                break;
            // An auto-rejected bargain shows the buyer the same reject text as status "7", while
            // the seller sees an auto-reject message.
            case "12":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_reject);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_auto_reject);
                }
                break;
            // Both roles get the same item-illegal string for this code.
            case "13":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_seller_item_illegal);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_item_illegal);
                }
                break;
            case "10":
                if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                    result = resources.getString(R.string.bargain_status_buyer_item_off_shelf);
                } else {
                    result = resources.getString(R.string.bargain_status_seller_item_off_shelf);
                }
                break;

        }

        return result;
    }

    /**
     * Picks the footer button label. Buyers see "create" for codes "1" and "2", "checkout" for
     * "3", "payment" for "4" and "recreate" for "5" through "9" and "12". Sellers see "create" for
     * "1" and "2", "go to my bargain" for "3" and "message board" for "4" and "5". Every other
     * code gives an empty label, for example "10" for either role or "6" for a seller.
     */
    public static String getPanelButtonMessage(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        String result = "";


        if (bargain == null) {
            return result;
        }

        Resources resources = ECAuctionApplication.getInstance().getResources();

        if (TextUtils.isEmpty(bargain.getStatus())) {
            return result;
        }

        if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
            switch (bargain.getStatus()) {
                case "1":
                case "2":
                    result = resources.getString(R.string.bargain_footer_btn_create_bargain);
                    break;
                case "3":
                    result = resources.getString(R.string.bargain_footer_btn_checkout);
                    break;
                case "4":
                    result = resources.getString(R.string.bargain_footer_btn_payment);
                    break;
                case "5":
                case "6":
                case "7":
                case "8":
                case "9":
                case "12":
                    result = resources.getString(R.string.bargain_footer_btn_recreate_bargain);
                    break;
            }
        } else {
            switch (bargain.getStatus()) {
                case "1":
                case "2":
                    result = resources.getString(R.string.bargain_footer_btn_create_bargain);
                    break;
                case "3":
                    result = resources.getString(R.string.bargain_footer_btn_goto_my_bargain);
                    break;
                case "4":
                case "5":
                    result = resources.getString(R.string.bargain_footer_btn_goto_message_board);
                    break;
            }
        }

        return result;
    }

    /**
     * Returns a drawable resource id. It is the blue background unless the buyer's status is "3"
     * or "4", or the seller's status is "3", "4" or "5", which switch to the yellow drawable held
     * in defaultResult. These status sets match getPanelButtonTextColor, so background and text
     * color change together.
     */
    public static int getPanelButtonBackground(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        int defaultResult = R.drawable.button_background_yellow;
        int result = R.drawable.button_background_blue;

        if (bargain == null) {
            return result;
        }

        if (TextUtils.isEmpty(bargain.getStatus())) {
            return result;
        }

        if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
            // Goes through getBargainStatus so codes are compared as enum constants; unmatched
            // constants keep the blue result.
            switch (getBargainStatus(bargain.getStatus())) {
                case ESTABLISHED_WITHOUT_CHECKOUT:
                case ESTABLISHED_WITHOUT_PAYMENT:
                    result = defaultResult;
                    break;
            }
        } else {
            switch (getBargainStatus(bargain.getStatus())) {
                case ESTABLISHED_WITHOUT_CHECKOUT:
                case ESTABLISHED_WITHOUT_PAYMENT:
                case COMPLETE:
                    result = defaultResult;
                    break;
            }
        }

        return result;
    }

    /**
     * Gives the text color that pairs with getPanelButtonBackground, using identical role and
     * status rules, so that a yellow background always gets yellow text. A null bargain or an
     * empty status returns the blue color.
     */
    public static int getPanelButtonTextColor(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        int defaultColor = R.color.button_text_color_yellow;
        int result = R.color.button_text_color_blue;

        if (bargain == null) {
            return result;
        }

        if (TextUtils.isEmpty(bargain.getStatus())) {
            return result;
        }

        if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
            switch (getBargainStatus(bargain.getStatus())) {
                case ESTABLISHED_WITHOUT_CHECKOUT:
                case ESTABLISHED_WITHOUT_PAYMENT:
                    result = defaultColor;
                    break;
            }
        } else {
            switch (getBargainStatus(bargain.getStatus())) {
                case ESTABLISHED_WITHOUT_CHECKOUT:
                case ESTABLISHED_WITHOUT_PAYMENT:
                case COMPLETE:
                    result = defaultColor;
                    break;
            }
        }

        return result;

    }

    public static String getMyPostPrice(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        String result = "";

        if (bargain == null) {
            return result;
        }

        Resources resources = ECAuctionApplication.getInstance().getResources();

        String price;
        if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
            price = bargain.getBuyerOfferedPrice();
        } else {
            price = bargain.getSellerOfferedPrice();
        }

        // Only null is checked here, so an empty status reaches the switch, matches no case and
        // yields an empty string.
        if (TextUtils.isEmpty(price) || bargain.getStatus() == null) {
            return result;
        }

        // The raw price is reformatted by StringUtils.getPrice before it is inserted into the
        // resource format string.
        price = StringUtils.getPrice(price);

        if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
            switch (bargain.getStatus()) {
                case "1":
                case "2":
                case "7":
                case "10":
                    result = resources.getString(R.string.bargain_price_as_buyer_post, price);
                    break;
                case "3":
                case "4":
                case "5":
                case "8":
                case "9":
                    result = resources.getString(R.string.bargain_price_deal_price, price);
                    break;
            }
        } else {
            switch (bargain.getStatus()) {
                case "1":
                case "2":
                case "7":
                case "10":
                    result = resources.getString(R.string.bargain_price_as_seller_post, price);
                    break;
                case "3":
                case "4":
                case "5":
                case "8":
                case "9":
                    result = resources.getString(R.string.bargain_price_deal_price, price);
                    break;
            }
        }

        return result;
    }

    /**
     * Returns the counterpart's display name: the seller's store name for a buyer, or the buyer's
     * nickname for a seller. A view type that is neither of these, or a missing counterpart
     * object, leaves the empty string.
     */
    public static String getOtherName(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        String result = "";

        if (bargain == null) {
            return result;
        }

        if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) && bargain.getSeller() != null) {
            result = bargain.getSeller().getStoreName();
        } else if (MY_AUCTION_VIEW_TYPE.SELLER.equals(viewType) && bargain.getBuyer() != null) {
            result = bargain.getBuyer().getNickname();
        }

        return result;
    }

    /**
     * Builds the "other party posted" line from the counterpart name. For a buyer it appears only
     * when the status is "2". For any other view type it appears for "1", "2", "7", "10" and "12".
     * If the counterpart object is missing, the name is empty but the line is still formatted.
     */
    public static String getOtherPostDesc(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        String result = "";

        Resources resources = ECAuctionApplication.getInstance().getResources();

        if (bargain == null || bargain.getStatus() == null) {
            return result;
        }

        String name = "";
        if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) && bargain.getSeller() != null) {
            name = bargain.getSeller().getStoreName();
        } else if (MY_AUCTION_VIEW_TYPE.SELLER.equals(viewType) && bargain.getBuyer() != null) {
            name = bargain.getBuyer().getNickname();
        }

        if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
            switch (bargain.getStatus()) {
                case "2":
                    result = resources.getString(R.string.bargain_price_other_post, name);
                    break;
            }
        } else {

            switch (bargain.getStatus()) {
                case "1":
                case "2":
                case "7":
                case "10":
                case "12":
                    result = resources.getString(R.string.bargain_price_other_post, name);
                    break;
            }
        }

        return result;
    }

    /**
     * Swaps the role and reuses getMyPrice: BUYER becomes SELLER, and any other value, null
     * included, becomes BUYER. For example, a SELLER viewer gets the formatted buyer offer.
     */
    public static String getOtherPrice(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        return getMyPrice(bargain, MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) ? MY_AUCTION_VIEW_TYPE.SELLER : MY_AUCTION_VIEW_TYPE.BUYER);
    }

    /**
     * SELLER reads the seller's offer; every other view type reads the buyer's. An empty or null
     * price is returned as is, so the result can be null, while a non-empty price goes through
     * StringUtils.getPrice.
     */
    public static String getMyPrice(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        String result = "";

        if (bargain == null) {
            return result;
        }

        String price;
        if (MY_AUCTION_VIEW_TYPE.SELLER.equals(viewType)) {
            price = bargain.getSellerOfferedPrice();
        } else {
            price = bargain.getBuyerOfferedPrice();
        }

        result = !TextUtils.isEmpty(price) ? StringUtils.getPrice(price) : price;
        return result;
    }

    /**
     * True only when the message's sender string equals "seller", the value stored in
     * BargainMessageSender.SELLER. A null message or an empty sender gives false.
     */
    public static boolean isSenderSeller(ECBargainMessage message) {
        return message != null && !TextUtils.isEmpty(message.getSender()) && message.getSender().equals(BargainMessageSender.SELLER.getReturnValue());
    }

    public static boolean isSenderBuyer(ECBargainMessage message) {
        return message != null && !TextUtils.isEmpty(message.getSender()) && message.getSender().equals(BargainMessageSender.BUYER.getReturnValue());
    }

    /**
     * Uses only the first listing of the bargain. A null bargain, an empty listing list or a null
     * first entry gives an empty string.
     */
    public static String getBargainListingId(ECBargain bargain) {
        if (bargain == null || ArrayUtils.isEmpty(bargain.getListings()) || bargain.getListings().get(0) == null) {
            return "";
        }

        return bargain.getListings().get(0).getId();
    }

    /**
     * HashSet.contains accepts null, so if getFirstErrorCode yields no code the result is simply
     * false.
     */
    public static boolean isBargainStatusUnSync(List<ECError> errors) {
        return BARGAIN_UNSYNC_ERRORS.contains(ErrorHandleUtils.getFirstErrorCode(errors));
    }

    /**
     * Applies the same role swap as getOtherPrice: BUYER maps to SELLER, and anything else maps to
     * BUYER before getMyEcid is called.
     */
    public static String getOtherEcid(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        return getMyEcid(bargain, MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) ? MY_AUCTION_VIEW_TYPE.SELLER : MY_AUCTION_VIEW_TYPE.BUYER);
    }

    /**
     * Returns the buyer's id for a BUYER view type and the seller's id for any other view type. It
     * returns an empty string if that party object is null. The bargain itself is dereferenced
     * without a check, so it must not be null.
     */
    public static String getMyEcid(ECBargain bargain, MY_AUCTION_VIEW_TYPE viewType) {
        String result = "";

        if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
            if (bargain.getBuyer() != null) {
                result = bargain.getBuyer().getId();
            }
        } else {
            if (bargain.getSeller() != null) {
                result = bargain.getSeller().getId();
            }
        }

        return result;
    }

    /**
     * Counts codes "1" through "4" as in progress. That set is wider than getFilterStatus's
     * IN_PROGRESS bucket, which files "3" and "4" under ACCEPTED. A null bargain and unknown codes
     * give false.
     */
    public static boolean isBargainInProgress(ECBargain bargain) {
        if (bargain == null) {
            return false;
        }

        boolean isInProgress = false;

        switch (getBargainStatus(bargain.getStatus())) {
            case ESTABLISHED_WITHOUT_CHECKOUT:
            case ESTABLISHED_WITHOUT_PAYMENT:
            case POST_PRICE_BY_BUYER:
            case POST_PRICE_BY_SELLER:
                isInProgress = true;
                break;
        }

        return isInProgress;
    }

    /**
     * The wire strings used to identify a message's sender; isSenderSeller and isSenderBuyer
     * compare against these.
     */
    public enum BargainMessageSender {
        BUYER("buyer"),
        SELLER("seller");

        private String mReturnValue;

        BargainMessageSender(String returnValue) {
            this.mReturnValue = returnValue;
        }

        public final String getReturnValue() {
            return mReturnValue;
        }
    }

    /**
     * Each constant stores the exact phrase that getBargainMessageStatus matches, and UNKNOWN
     * stores an empty string.
     */
    public enum BargainMessageStatus {
        ONGOING("ongoing"),
        SELLER_ACCEPTED("seller accepted"),
        AUTO_ACCEPTED("auto accepted"),
        BUYER_ACCEPTED("buyer accepted"),
        SELLER_REJECTED("seller rejected"),
        AUTO_REJECTED("auto rejected"),
        BUYER_REJECTED("buyer rejected"),
        UNKNOWN("");

        private String mReturnValue;

        BargainMessageStatus(String returnValue) {
            this.mReturnValue = returnValue;
        }

        public final String getReturnValue() {
            return mReturnValue;
        }
    }

    /**
     * Each constant stores the numeric string code that getBargainStatus maps to it. UNKNOWN
     * stores an empty string, and no constant carries "11".
     */
    public enum BargainStatus {
        POST_PRICE_BY_BUYER("1"),
        POST_PRICE_BY_SELLER("2"),
        ESTABLISHED_WITHOUT_CHECKOUT("3"),
        ESTABLISHED_WITHOUT_PAYMENT("4"),
        COMPLETE("5"),
        CANCEL_BY_BUYER("6"),
        REJECT_BY_SELLER("7"),
        PASS_CHECKOUT_DEADLINE("8"),
        PASS_PAYMENT_DEADLINE("9"),
        LISTING_OFF_SHELF("10"),
        AUTO_REJECT("12"),
        LISTING_ILLEGAL("13"),
        UNKNOWN("");
        private String mStatus;

        BargainStatus(String status) {
            this.mStatus = status;
        }

        public final String getStatus() {
            return mStatus;
        }
    }

    /**
     * Each constant carries the query value sent for that filter. ALL and UNKNOWN both carry an
     * empty string, so they cannot be told apart by getApiParam.
     */
    public enum FilterStatus {
        IN_PROGRESS("ongoing"),
        ACCEPTED("accepted_and_order_created"),
        CANCELED("canceled"),
        ALL(""),
        UNKNOWN("");

        private String mApiParam;

        FilterStatus(String apiParam) {
            this.mApiParam = apiParam;
        }

        public final String getApiParam() {
            return mApiParam;
        }
    }

    /**
     * The three outcomes of getBargainStatusToListing, chosen in that order of precedence.
     */
    public enum BargainStatusToListing {
        BARGAINING,
        CAN_START_BARGAIN,
        CAN_NOT_START_BARGAIN
    }

    // Combines the buyer's latest bargain on the listing with the bargain permission check
    public static Subscription getBargainStatusToListing(String listingId, Subscriber<BargainStatusToListing> subscriber) {
        // Zips a bargain query, made as BUYER for this listing with FilterStatus.ALL, with a
        // permission check for the same listing. The combiner runs only after both sources have
        // emitted, and an error from either one reaches the subscriber's onError. The returned
        // Subscription lets the caller unsubscribe from both requests.
        return Observable.zip(ApiClient.getInstance()
                                .getBargainsObservable(MY_AUCTION_VIEW_TYPE.BUYER,
                                        listingId,
                                        FilterStatus.ALL,
                                        true,
                                        null,
                                        0,
                                        1)
                                .map(new Func1<ECBargains, Boolean>() {
                                    @Override
                                    public Boolean call(ECBargains ecBargains) {
                                        // A null response or an empty bargain list means there is
                                        // no current bargain, so the result counts as not in
                                        // progress.
                                        if (ecBargains == null
                                                || ArrayUtils.isEmpty(ecBargains.getBargains())) {
                                            return false;
                                        }

                                        // Only the first bargain in the list is tested, through
                                        // isBargainInProgress, so codes "1" to "4" count as
                                        // bargaining.
                                        boolean isInProgress = isBargainInProgress(ecBargains.getBargains().get(0));

                                        return isInProgress;
                                    }
                                }),
                        ApiClient.getInstance().checkBargainPermissionObservable(listingId)
                                .map(new Func1<ECRestApiPostResponse, Boolean>() {
                                    @Override
                                    public Boolean call(ECRestApiPostResponse postResponse) {
                                        // Any non-null response that reports success means the
                                        // user may start a bargain; a null response counts as not
                                        // allowed.
                                        return postResponse != null && postResponse.isSuccessful();
                                    }
                                }),

                new Func2<Boolean, Boolean, BargainStatusToListing>() {
                    @Override
                    public BargainStatusToListing call(Boolean isInProgress, Boolean canStartBargain) {
                        // An active bargain wins over the permission result. For example, (false,
                        // true) gives CAN_START_BARGAIN, (true, false) gives BARGAINING and
                        // (false, false) gives CAN_NOT_START_BARGAIN.
                        return isInProgress ? BargainStatusToListing.BARGAINING
                                : canStartBargain ? BargainStatusToListing.CAN_START_BARGAIN
                                : BargainStatusToListing.CAN_NOT_START_BARGAIN;
                    }
                })
                .subscribe(subscriber);
    }


}
