/*
 * Enumerates payment methods and pairs each one with a string code, a MapiValue, an escrow flag
 * and a title string resource. The companion looks up a method by either code.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.core.R

enum class AucPayment(
        val value: String,
        val mapiValue: MapiValue,
        val isEscrowSupport: Boolean,
        val titleResId: Int
) {
    /**
     * Cash is the only entry without escrow support.
     */
    CASH("c2cCash", MapiValue(".pctc"), false, R.string.auc_payment_post_cash),
    CREDIT_CARD("c2cCreditCard", MapiValue(".pctc_cc"), true, R.string.auc_payment_post_credit_payoff),
    CREDIT_CARD_3("c2cCreditCard3", MapiValue(".pctc_cc_3"), true, R.string.auc_payment_post_credit_3),
    CREDIT_CARD_6("c2cCreditCard6", MapiValue(".pctc_cc_6"), true, R.string.auc_payment_post_credit_6),
    CREDIT_CARD_12("c2cCreditCard12", MapiValue(".pctc_cc_12"), true, R.string.auc_payment_post_credit_12),
    CREDIT_CARD_24("c2cCreditCard24", MapiValue(".pctc_cc_24"), true, R.string.auc_payment_post_credit_24),
    CVS_FAMILY_MART("c2cFamilyCvs", MapiValue(".pctc_famicvs"), true, R.string.auc_payment_post_fami),
    CVS_SEVEN("c2cSevenCvs", MapiValue(".pctc_711cvs"), true, R.string.auc_payment_post_seven),
    CVS_HILIFE("c2cHilifeCvs", MapiValue(".pctc_hilifecvs"), true, R.string.auc_payment_post_hilife),
    POST_OFFICE("c2cPostOffice", MapiValue(".pctc_postOffice"), true, R.string.auc_payment_post_postcod);

    companion object {
        /**
         * Scans the entries in order and returns the first match, or null when no entry has that
         * value; for example, of("c2cSevenCvs") gives CVS_SEVEN.
         */
        fun of(value: String): AucPayment? = AucPayment.entries.find { it.value == value }
        /**
         * Matches by MapiValue's equals, and an unknown value gives null.
         */
        fun of(mapiValue: MapiValue): AucPayment? = AucPayment.entries.find { it.mapiValue == mapiValue }
    }
}
