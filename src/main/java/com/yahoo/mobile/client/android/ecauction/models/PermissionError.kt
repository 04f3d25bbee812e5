/*
 * Maps permission error codes, given as strings, to named cases, with UNKNOWN for any code that
 * matches no case. BUYER_SUSPENDED and SELLER_SUSPENDED share one code. The plain lookup therefore
 * returns BUYER_SUSPENDED for that code, because it is declared first. The overload that takes a
 * PermissionRule tells the two apart.
 */
package com.yahoo.mobile.client.android.ecauction.models

enum class PermissionError(val code: String) {
    NON_AUCTION_MEMBER("403006"),
    NO_MOBILE_VERIFY("403011"),
    NO_EMAIL_VERIFY("403012"),
    NEED_MOBILE_VERIFY_AGAIN("403013"),
    NEED_IVR_VERIFY("403014"),

    C2C_SUSPEND("403017"),
    BILLING("403018"),
    BUYER_SUSPENDED("403015"),
    SELLER_SUSPENDED("403015"),
    SELLER_SUSPENDED_PERMANENTLY("403016"),

    STALENESS("403019"),
    OVER_MONTHLY_POST_LIMIT("403020"),
    NEED_2LC_VERIFY("403032"),

    NEED_KYC_VERIFY("403034"),
    KYC_VERIFY_UNDER_PROCESSING("403035"),
    NEED_KYC_VERIFY_AGAIN("403036"),
    UNKNOWN(""),
    ;

    companion object {
        /**
         * Searches entries in declaration order and returns the first whose code equals the
         * argument. A null argument matches no entry, so it gives UNKNOWN.
         */
        fun from(code: String?): PermissionError {
            return entries.find { it.code == code } ?: UNKNOWN
        }
        fun from(rule: PermissionRule, code: String?): PermissionError {
            return when {
                code == null -> UNKNOWN
                // For the shared suspension code, the rule decides the case: IS_BUYER_SUSPEND
                // gives BUYER_SUSPENDED, and every other rule gives SELLER_SUSPENDED.
                code == "403015" -> {
                    when (rule) {
                        PermissionRule.IS_BUYER_SUSPEND -> BUYER_SUSPENDED
                        else -> SELLER_SUSPENDED
                    }
                }
                else -> from(code)
            }
        }
    }
}
