/*
 * Enumerates redemption outcomes and turns raw status strings into them by exact, case-sensitive
 * name match.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

enum class ShpRedeemStatuses {
    CAMPAIGN_NOT_FOUND, // "CAMPAIGN_NOT_FOUND"
    LIMIT_EXCEEDED,     // "LIMIT_EXCEEDED"
    ALREADY_REDEEMED,   // "ALREADY_REDEEMED"
    NO_MATCHING_DEVICE_TAG, // "NO_MATCHING_DEVICE_TAG"

    COUPON_LIMIT_EXCEEDED,  // "COUPON_LIMIT_EXCEEDED"
    COUPON_ALREADY_ACQUIRED, // "COUPON_ALREADY_ACQUIRED"
    COUPON_EXPIRED,          // "COUPON_EXPIRED"
    COUPON_TOO_EARLY,        // "COUPON_TOO_EARLY"
    COUPON_NOT_FOUND,       // "COUPON_NOT_FOUND"

    REDEEMABLE,       // "REDEEMABLE"
    REDEEMED,         // "REDEEMED"

    UNDEFINED,         // "UNDEFINED"
    UNKNOWN;

    companion object {
        /**
         * Keyed by each constant's name, so a newly added constant is found by lookup with no
         * further change.
         */
        private val map = values().associateBy(ShpRedeemStatuses::name)

        /**
         * An unmatched key, such as "redeemed" in lower case, returns UNKNOWN instead of throwing
         * as valueOf would.
         */
        public fun lookUpRedeemStatuses(key: String) : ShpRedeemStatuses =
            if (map.containsKey(key))
                map.getOrDefault(key, UNKNOWN)
            else
                UNKNOWN
    }
}
