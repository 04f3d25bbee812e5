/*
 * Maps a suggestion word type number to an ordered list of string resource ids for canned shortcut
 * replies. A single switch fills a fresh list, so each call returns a new list the caller may
 * change without affecting later calls. Only resource references are returned; turning them into
 * text is left to the caller.
 */
package com.yahoo.mobile.client.android.ecauction.factory;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECWordSuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class ECSuggestionShortcutFactory {

    /**
     * Returns the string resource ids of the shortcut suggestions for the given suggestion word type;
     * unknown types give an empty list.
     */
    public static List<Integer> getSuggestionStringIds(@ECWordSuggestionAdapter.SUGGESTION_WORD_TYPE final int suggestionWordType) {

        // Created on every call and returned even when no case matches, so callers never receive
        // null.
        List<Integer> suggestionIds = new ArrayList<>();

        // The order of the cases does not matter: each ends with break, so exactly one block runs.
        // Type 5 and any value outside 0 to 9 reach default and leave the list empty. Example:
        // type 0 yields three ids.
        switch (suggestionWordType) {

            // Each add appends, so the list order is the order of these lines; type 4 yields two
            // ids.
            case 4:
                suggestionIds.add(R.string.bargain_seller_msg_bargain_established_1);
                suggestionIds.add(R.string.bargain_seller_msg_bargain_established_2);
                break;
            // Type 3 yields five ids, and types 2 and 1 each yield six.
            case 3:
                suggestionIds.add(R.string.bargain_seller_msg_inprogress_1);
                suggestionIds.add(R.string.bargain_seller_msg_inprogress_2);
                suggestionIds.add(R.string.bargain_seller_msg_inprogress_3);
                suggestionIds.add(R.string.bargain_seller_msg_inprogress_4);
                suggestionIds.add(R.string.bargain_seller_msg_inprogress_6);
                break;
            case 2:
                suggestionIds.add(R.string.bargain_buyer_msg_inprogress_1);
                suggestionIds.add(R.string.bargain_buyer_msg_inprogress_2);
                suggestionIds.add(R.string.bargain_buyer_msg_inprogress_3);
                suggestionIds.add(R.string.bargain_buyer_msg_inprogress_4);
                suggestionIds.add(R.string.bargain_buyer_msg_inprogress_5);
                suggestionIds.add(R.string.bargain_buyer_msg_inprogress_6);
                break;
            case 1:
                suggestionIds.add(R.string.bargain_buyer_msg_initial_1);
                suggestionIds.add(R.string.bargain_buyer_msg_initial_2);
                suggestionIds.add(R.string.bargain_buyer_msg_initial_3);
                suggestionIds.add(R.string.bargain_buyer_msg_initial_4);
                suggestionIds.add(R.string.bargain_buyer_msg_initial_5);
                suggestionIds.add(R.string.bargain_buyer_msg_initial_6);
                break;
            case 0:
                suggestionIds.add(R.string.bargain_discount_suggestions_ten_percent_off);
                suggestionIds.add(R.string.bargain_discount_suggestions_minus_fifty);
                suggestionIds.add(R.string.bargain_discount_suggestions_round_down);
                break;
            // Type 7 yields five ids, type 6 six, and types 9 and 8 three each.
            case 7:
                suggestionIds.add(R.string.qa_suggestion_word_open_bargain_seller);
                suggestionIds.add(R.string.qa_suggestion_word_order_action_today_seller);
                suggestionIds.add(R.string.qa_suggestion_word_order_action_tomorrow_seller);
                suggestionIds.add(R.string.qa_suggestion_word_have_product_seller);
                suggestionIds.add(R.string.qa_suggestion_word_no_product_seller);
                break;
            case 6:
                // This id is always first for type 6 and is added unconditionally; the method
                // reads no feature setting.
                suggestionIds.add(R.string.qa_suggestion_word_yapee_promo);
                suggestionIds.add(R.string.qa_suggestion_word_open_bargain_buyer);
                suggestionIds.add(R.string.qa_suggestion_word_have_product_buyer);
                suggestionIds.add(R.string.qa_suggestion_word_no_deliver_fee_buyer);
                suggestionIds.add(R.string.qa_suggestion_word_credit_card_buyer);
                suggestionIds.add(R.string.qa_suggestion_word_size_buyer);
                break;
            case 9:
                suggestionIds.add(R.string.msg_suggestion_word_order_action_seller);
                suggestionIds.add(R.string.msg_suggestion_word_order_arrived_pay_seller);
                suggestionIds.add(R.string.msg_suggestion_word_good_rating_seller);
                break;
            case 8:
                suggestionIds.add(R.string.msg_suggestion_word_order_action_buyer);
                suggestionIds.add(R.string.msg_suggestion_word_payed_order_action_buyer);
                suggestionIds.add(R.string.msg_suggestion_word_when_order_action_buyer);
                break;
            default:
                break;
        }

        return suggestionIds;
    }

}
