/*
 * Describes each shipping method the auction app offers and checks a seller-entered shipping fee
 * against that method's rule. Each entry pairs a string key, a MapiValue key and a display-name
 * resource. By default a fee passes when it is at most maxPriceLimit, which is 500. Post-office
 * and international entries only raise that cap. The four convenience-store pickup entries instead
 * accept just 0 or exactly 60. getAlertMessage builds the localized warning that matches whichever
 * rule applies, and the companion lookups map either key back to an entry, or to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.IntRange
import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

enum class AucShipment(
    val value: String,
    val mapiValue: MapiValue,
    @param:StringRes private val nameResId: Int
) {
    METRO_EXPRESS_DELIVERY("metroExpressDelivery", MapiValue(".sge"), R.string.auc_delivery_metro_express),
    REGISTERED_MAIL_DELIVERY("registeredMailDelivery", MapiValue(".srm"), R.string.auc_delivery_post),
    HOME_DELIVERY("homeDelivery", MapiValue(".sh"), R.string.auc_delivery_home),
    COLD_DELIVERY("coldDelivery", MapiValue(".sc"), R.string.auc_delivery_low_temp),
    FAMILY_CVS("familyCvs", MapiValue(".sfc"), R.string.auc_delivery_fami) {

        // Only the exact values pass: 0 and 60 are valid, but 30 is invalid even though it is
        // below the limit, unlike the default inclusive check.
        override fun isValidPrice(@IntRange(from = 0) inputPrice: Int) = inputPrice == maxPriceLimit || inputPrice == 0

        // The 60 is both the only non-zero price accepted and the number shown in the alert.
        override val maxPriceLimit = 60

        // Formats the locked-price pattern with 60 and 0, then embeds that text with the delivery
        // name into the specified-price message.
        override fun getAlertMessage() = string(
            R.string.auc_delivery_alert_specified_cvs_price,
            nameOfDelivery,
            string(R.string.auc_delivery_alert_locked_cvs_price_pattern, maxPriceLimit, 0)
        )
    },
    /**
     * Same fixed-price rule, limit and alert as FAMILY_CVS: only 0 or 60 passes.
     */
    HILIFE_CVS("hilifeCvs", MapiValue(".shc"), R.string.auc_delivery_hilife) {
        override fun isValidPrice(@IntRange(from = 0) inputPrice: Int) = inputPrice == maxPriceLimit || inputPrice == 0

        override val maxPriceLimit = 60

        override fun getAlertMessage() = string(
            R.string.auc_delivery_alert_specified_cvs_price,
            nameOfDelivery,
            string(R.string.auc_delivery_alert_locked_cvs_price_pattern, maxPriceLimit, 0)
        )
    },
    /**
     * Same fixed 0-or-60 rule as the other convenience-store entries.
     */
    SEVEN_CVS("sevenCvs", MapiValue(".s7c"), R.string.auc_delivery_seven) {
        override fun isValidPrice(@IntRange(from = 0) inputPrice: Int) = inputPrice == maxPriceLimit || inputPrice == 0

        override val maxPriceLimit = 60

        override fun getAlertMessage() = string(
            R.string.auc_delivery_alert_specified_cvs_price,
            nameOfDelivery,
            string(R.string.auc_delivery_alert_locked_cvs_price_pattern, maxPriceLimit, 0)
        )
    },
    /**
     * Same fixed 0-or-60 rule as the other convenience-store entries.
     */
    SEVEN_PICKUP("sevenPickup", MapiValue(".s7p"), R.string.auc_delivery_seven_pickup) {
        override fun isValidPrice(@IntRange(from = 0) inputPrice: Int) = inputPrice == maxPriceLimit || inputPrice == 0

        override val maxPriceLimit = 60

        override fun getAlertMessage() = string(
            R.string.auc_delivery_alert_specified_cvs_price,
            nameOfDelivery,
            string(R.string.auc_delivery_alert_locked_cvs_price_pattern, maxPriceLimit, 0)
        )
    },
    /**
     * Keeps the default inclusive check and too-expensive alert and only raises the cap, so 1000
     * passes and 1001 fails.
     */
    POST_OFFICE_CVS("postOfficeCvs", MapiValue(".spc"), R.string.auc_delivery_postcod) {
        override val maxPriceLimit = 1000
    },
    /**
     * Uses the default 500 cap and alert.
     */
    OUTLYING_ISLANDS_DELIVERY("outlyingIslandsDelivery", MapiValue(".si"), R.string.auc_delivery_island),
    /**
     * The cap becomes 2000 with the default check: 2000 is valid and 2001 is not.
     */
    INTERNATIONAL_DELIVERY("internationalDelivery", MapiValue(".sn"), R.string.auc_delivery_overseas) {
        override val maxPriceLimit = 2000
    },
    LARGE_DELIVERY("largeDelivery", MapiValue(".sbh"), R.string.auc_delivery_heavy),
    FACE_TO_FACE_DELIVERY("faceToFaceDelivery", MapiValue(".sff_sg"), R.string.auc_delivery_in_person);

    /**
     * Resolved through string() on every read rather than stored.
     */
    val nameOfDelivery: String
        get() = string(nameResId)

    fun isInvalidPrice(@IntRange(from = 0) inputPrice: Int) = !isValidPrice(inputPrice)

    open fun isValidPrice(@IntRange(from = 0) inputPrice: Int) =
        (inputPrice <= maxPriceLimit)

    /**
     * Overrides on entries replace this value, and the base check and alert read it through the
     * property, so they see each entry's own cap.
     */
    open val maxPriceLimit = 500

    /**
     * Fills the too-expensive template with the delivery name and the current cap.
     */
    open fun getAlertMessage() = string(
        R.string.auc_delivery_alert_too_expensive,
        nameOfDelivery,
        maxPriceLimit
    )

    companion object {
        // Linear search that returns the first entry whose key equals value, or null for an
        // unknown string.
        fun of(value: String) = entries.find { it.value == value }

        // Matches using MapiValue's equals and returns null when no entry has that value.
        fun of(mapiValue: MapiValue) = entries.find { it.mapiValue == mapiValue }
    }
}
