/*
 * Models one delivery option on the item page as a display type, a title, a description string
 * resource and a nested fee. Four factory overloads build it: from a shipping enum with product
 * flags, from the same enum with product extras, from a delivery type looked up by id, or from a
 * store product shipping record. Instances sort by type and then by fee, so a sorted list groups
 * options by kind. All fields are mutable and are filled inside apply after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryDateType as ShpDeliveryDateType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductExtra
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail

class ShpItemPageShipment :
    Comparable<ShpItemPageShipment> {
    /**
     * Declaration order is the sort order used by compareTo, so reordering the constants changes
     * how options are listed. The ESD and ETICKET branches use title as the display text.
     */
    enum class Type(val title: String) {
        FAST_HOME("快速到貨宅配"),
        HOME("宅配"),
        CVS("超商取貨"),
        LOW_TEMPERATURE("低溫配送"),
        ESD("電子下載"),
        ETICKET("電子票券"),
        SPECIAL("特殊物流"),
    }

    var id: String? = null
    @StringRes
    var shippingDescriptionStringRes: Int = 0
    var title: String? = null
    var type: Type? = null
    var fee: Fee = Fee()

    /**
     * A null type sorts before any set type; otherwise the enum ordinal decides. Only equal types
     * fall through to the fee comparison, so FAST_HOME (ordinal 0) sorts before CVS (ordinal 2)
     * whatever their fees.
     */
    override fun compareTo(other: ShpItemPageShipment): Int {
        if (this === other) return 0
        other.type.let {
            return if (type == null) {
                if (it == null) 0 else -1
            } else if (it == null) {
                1
            } else {
                val compareTypeResult = type!!.compareTo(it)
                if (compareTypeResult == 0) {
                    fee.compareTo(other.fee)
                } else {
                    compareTypeResult
                }
            }
        }
    }

    class Fee : Comparable<Fee> {
        /**
         * Ordinal order here drives Fee.compareTo, so FREE sorts before PRICE_LINE and UNDEFINED
         * sorts last among set types.
         */
        enum class Type {
            FREE,
            PRICE_LINE,
            FIXED,
            PRODUCT_DETAIL_BASED,
            ETICKET,
            UNDEFINED,
            ;

            companion object {
                /**
                 * The predicates are tried in order, so a record that passes more than one is
                 * classed as PRICE_LINE before FREE, and FREE before FIXED. A record that passes
                 * none becomes UNDEFINED.
                 */
                fun getTypeFromStoreShipping(shipping: ShpStoreProductDetail.Shipping): Type {
                    return when {
                        shipping.isPriceLineFeeType() -> PRICE_LINE
                        shipping.isFreeFeeType() -> FREE
                        shipping.isFixedFeeType() -> FIXED
                        else -> UNDEFINED
                    }
                }
            }
        }

        var type: Type? = null
        var shippingFee: Int = 0
        var freeShippingThreshold: Int = 0

        /**
         * Mirrors the outer comparison: null comes first, then the type ordinal decides. Within
         * PRICE_LINE the lower threshold wins; for example, 390 against 480 gives -90, so 390
         * sorts first. Within FIXED the lower shippingFee wins, and any other equal type compares
         * as 0.
         */
        override fun compareTo(other: Fee): Int {
            if (this === other) return 0
            other.type.let {
                return if (type == null) {
                    if (it == null) 0 else -1
                } else if (it == null) {
                    1
                } else {
                    type!!.compareTo(it).let { compareTypeResult ->
                        if (compareTypeResult != 0) {
                            compareTypeResult
                        } else {
                            when (type!!) {
                                Type.PRICE_LINE -> freeShippingThreshold - other.freeShippingThreshold
                                Type.FIXED -> shippingFee - other.shippingFee
                                else -> 0
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Maps the shipping enum to a type, a description and a fee, using the ESD and e-ticket
         * flags only for HOME. A null or unmatched shipping falls to the else branch and gives
         * SPECIAL with an UNDEFINED fee and a null id and title.
         */
        fun from(
            shipping: ShpShipping?,
            shippingTimeRule: ShpProduct.ShippingTimeRule?,
            isESD: Boolean,
            isETicket: Boolean,
        ): ShpItemPageShipment {
            return ShpItemPageShipment().apply {
                id = shipping?.id
                title = shipping?.title

                when (shipping) {
                    ShpShipping.HOME -> {
                        // ESD is checked before e-ticket, so a product flagged as both is shown as
                        // ESD. Both of these branches replace the shipping title with the type's
                        // own title.
                        if (isESD) {
                            type = Type.ESD
                            title = type?.title
                            shippingDescriptionStringRes =
                                R.string.shp_ship_esd_description
                        } else if (isETicket) {
                            type = Type.ETICKET
                            title = type?.title
                            shippingDescriptionStringRes =
                                R.string.shp_ship_eticket_description
                        } else {
                            type = Type.HOME
                            shippingDescriptionStringRes = R.string.shp_ship_home_description
                        }
                        // The fee is decided apart from the type. A CONTACT_USER time rule wins
                        // over the e-ticket flag, and an ESD product with neither still gets a
                        // FREE fee.
                        if (shippingTimeRule?.type == ShpProduct.ShippingTimeRule.Type.CONTACT_USER) {
                            fee.type = Fee.Type.PRODUCT_DETAIL_BASED
                        } else if (isETicket) {
                            fee.type = Fee.Type.ETICKET
                        } else {
                            fee.type = Fee.Type.FREE
                        }
                    }
                    ShpShipping.STORE -> {
                        type = Type.CVS
                        fee.type = Fee.Type.PRICE_LINE
                        // STORE and FAST share the PRICE_LINE fee of 80 and differ only in
                        // threshold, 390 against 480. The extras-based overload sets the same
                        // values.
                        fee.shippingFee = 80
                        fee.freeShippingThreshold = 390
                        shippingDescriptionStringRes = R.string.shp_ship_store_description
                    }
                    ShpShipping.FAST -> {
                        type = Type.FAST_HOME
                        fee.type = Fee.Type.PRICE_LINE
                        fee.shippingFee = 80
                        fee.freeShippingThreshold = 480
                        shippingDescriptionStringRes =
                            R.string.shp_ship_home_twenty_four_hour_description
                    }
                    else -> {
                        type = Type.SPECIAL
                        fee.type = Fee.Type.UNDEFINED
                    }
                }
            }
        }

        /**
         * Works like the flag-based overload but reads product extras and has no e-ticket case, so
         * HOME never yields ETICKET here.
         */
        fun from(
            shipping: ShpShipping?,
            extra: ShpProductExtra?,
        ): ShpItemPageShipment {
            return ShpItemPageShipment().apply {
                id = shipping?.id
                title = shipping?.title

                when (shipping) {
                    ShpShipping.HOME -> {
                        if (extra?.isESD == true) {
                            type = Type.ESD
                            title = type?.title
                            shippingDescriptionStringRes =
                                R.string.shp_ship_esd_description
                        } else {
                            type = Type.HOME
                            shippingDescriptionStringRes = R.string.shp_ship_home_description
                        }
                        val deliveryType = ShpDeliveryDateType.getDeliveryDateType(extra?.deliveryType)
                        // A PRODUCT_DETAIL_BASED fee needs both a non-null extra and a SELFBOOK
                        // delivery type; otherwise HOME is FREE.
                        if (deliveryType == ShpDeliveryDateType.SELFBOOK && extra != null) {
                            fee.type = Fee.Type.PRODUCT_DETAIL_BASED
                        } else {
                            fee.type = Fee.Type.FREE
                        }
                    }
                    ShpShipping.STORE -> {
                        type = Type.CVS
                        fee.type = Fee.Type.PRICE_LINE
                        fee.shippingFee = 80
                        fee.freeShippingThreshold = 390
                        shippingDescriptionStringRes = R.string.shp_ship_store_description
                    }
                    ShpShipping.FAST -> {
                        type = Type.FAST_HOME
                        fee.type = Fee.Type.PRICE_LINE
                        fee.shippingFee = 80
                        fee.freeShippingThreshold = 480
                        shippingDescriptionStringRes =
                            R.string.shp_ship_home_twenty_four_hour_description
                    }
                    else -> {
                        type = Type.SPECIAL
                        fee.type = Fee.Type.UNDEFINED
                    }
                }
            }
        }

        /**
         * Because extras are passed as null, an id that resolves to HOME always ends as type HOME
         * with a FREE fee. An id that resolves to nothing ends as SPECIAL.
         */
        fun from(deliveryType: ShpDeliveryType?): ShpItemPageShipment {
            return from(ShpShipping.getById(deliveryType?.id), null)
        }

        fun from(shipping: ShpStoreProductDetail.Shipping): ShpItemPageShipment {
            // The numeric shippingId becomes the string id and chooses the type, and any id not
            // listed becomes SPECIAL. Only id 81 sets a description resource, and id 86 replaces
            // the record's name with a fixed title.
            return ShpItemPageShipment().apply {
                id = shipping.shippingId.toString()
                title = shipping.name
                when (shipping.shippingId) {
                    1, 2 -> type = Type.HOME
                    3 -> type = Type.LOW_TEMPERATURE
                    80, 82, 83, 87, 88 -> type = Type.CVS
                    86 -> {
                        type = Type.CVS
                        title = "萊爾富純取貨"
                    }
                    81 -> {
                        type = Type.ESD
                        shippingDescriptionStringRes = R.string.shp_ship_esd_description
                    }
                    else -> type = Type.SPECIAL
                }
                fee.type = Fee.Type.getTypeFromStoreShipping(shipping)
                // Without a fee block, the amount and threshold stay 0, but the fee type is still
                // derived from the record.
                shipping.fee?.let {
                    fee.shippingFee = it.amount
                    fee.freeShippingThreshold = it.condition
                }
            }
        }
    }
}
