/*
 * Builds a display model of one shipping option for the item page from one of three sources: a
 * shopping Shipping with optional product extra, a Shipping with a shipping-time rule and ESD or
 * e-ticket flags, or a store shipping record with a numeric id. Each factory fills in the option's
 * type, its description string resource and a nested Fee that records how the shipping cost is
 * worked out. Both ItemPageShipment and Fee implement Comparable, so a list of options sorts by
 * delivery type first and then by fee.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryDateType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductExtra
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails

/**
 * Fields are mutable and start empty, and the factories below fill them in.
 * shippingDescriptionStringRes stays 0 when no description is set, as for SPECIAL and for most
 * store ids.
 */
class ItemPageShipment: Comparable<ItemPageShipment> {

    var id: String? = null
    var title: String? = null
    @StringRes var shippingDescriptionStringRes: Int = 0
    var type: Type? = null
    var fee: Fee = Fee()

    companion object {
        // For HOME, the ESD flag in extra decides between ESD and HOME, and a null extra always
        // yields HOME. A null or unmatched shipping falls through to SPECIAL with an UNDEFINED
        // fee.
        fun from(shipping: Shipping?, extra: ECProductExtra?): ItemPageShipment {
            val shipment = ItemPageShipment()
            shipment.id = shipping?.id
            shipment.title = shipping?.title
            when(shipping) {
                Shipping.HOME -> {
                    if (extra?.isESD() == true) {
                        shipment.type = Type.ESD
                        shipment.title = Type.ESD.getTitle()
                        shipment.shippingDescriptionStringRes = R.string.shp_ship_esd_description
                    } else {
                        shipment.type = Type.HOME
                        shipment.shippingDescriptionStringRes = R.string.shp_ship_home_description
                    }
                    // The fee depends on the delivery type only when extra is present. SELFBOOK
                    // makes the fee PRODUCT_DETAIL_BASED, and anything else, including a null
                    // extra, makes it FREE.
                    val deliveryType = DeliveryDateType.getDeliveryDateType(extra?.delivery_type)
                    if (extra != null && deliveryType == DeliveryDateType.SELFBOOK) {
                        shipment.fee.type = Fee.Type.PRODUCT_DETAIL_BASED
                    } else {
                        shipment.fee.type = Fee.Type.FREE
                    }
                }
                // Store pickup and fast delivery both use a PRICE_LINE fee of 80 and differ only
                // in threshold (390 here, 480 for FAST). In compareTo, only the threshold orders
                // two PRICE_LINE fees.
                Shipping.STORE -> {
                    shipment.type = Type.CVS
                    shipment.fee.type = Fee.Type.PRICE_LINE
                    shipment.fee.shippingFee = 80
                    shipment.fee.freeShippingThreshold = 390
                    shipment.shippingDescriptionStringRes = R.string.shp_ship_store_description
                }
                Shipping.FAST -> {
                    shipment.type = Type.FAST_HOME
                    shipment.fee.type = Fee.Type.PRICE_LINE
                    shipment.fee.shippingFee = 80
                    shipment.fee.freeShippingThreshold = 480
                    shipment.shippingDescriptionStringRes = R.string.shp_ship_home_twenty_four_hour_description
                }
                else -> {
                    shipment.type = Type.SPECIAL
                    shipment.fee.type = Fee.Type.UNDEFINED
                }
            }
            return shipment
        }

        // Same mapping as the extra-based factory, but HOME checks isESD before isETicket, so a
        // product with both flags becomes ESD. The fee check runs in its own order: a CONTACT_USER
        // rule wins over the e-ticket flag, so an e-ticket with that rule gets
        // PRODUCT_DETAIL_BASED rather than ETICKET.
        fun from(
            shipping: Shipping?,
            rule: Product.ShippingTimeRule?,
            isESD: Boolean,
            isETicket: Boolean
        ): ItemPageShipment {
            val shipment = ItemPageShipment()
            shipment.id = shipping?.id
            shipment.title = shipping?.title
            when(shipping) {
                Shipping.HOME -> {
                    if (isESD) {
                        shipment.type = Type.ESD
                        shipment.title = Type.ESD.getTitle()
                        shipment.shippingDescriptionStringRes = R.string.shp_ship_esd_description
                    } else if (isETicket) {
                        shipment.type = Type.ETICKET
                        shipment.title = Type.ETICKET.getTitle()
                        shipment.shippingDescriptionStringRes = R.string.shp_ship_eticket_description
                    }else {
                        shipment.type = Type.HOME
                        shipment.shippingDescriptionStringRes = R.string.shp_ship_home_description
                    }
                    if (rule != null && rule.type == Product.ShippingTimeRule.Type.CONTACT_USER) {
                        shipment.fee.type = Fee.Type.PRODUCT_DETAIL_BASED
                    } else if (isETicket) {
                        shipment.fee.type = Fee.Type.ETICKET
                    } else {
                        shipment.fee.type = Fee.Type.FREE
                    }
                }
                Shipping.STORE -> {
                    shipment.type = Type.CVS
                    shipment.fee.type = Fee.Type.PRICE_LINE
                    shipment.fee.shippingFee = 80
                    shipment.fee.freeShippingThreshold = 390
                    shipment.shippingDescriptionStringRes = R.string.shp_ship_store_description
                }
                Shipping.FAST -> {
                    shipment.type = Type.FAST_HOME
                    shipment.fee.type = Fee.Type.PRICE_LINE
                    shipment.fee.shippingFee = 80
                    shipment.fee.freeShippingThreshold = 480
                    shipment.shippingDescriptionStringRes = R.string.shp_ship_home_twenty_four_hour_description
                }
                else -> {
                    shipment.type = Type.SPECIAL
                    shipment.fee.type = Fee.Type.UNDEFINED
                }
            }
            return shipment
        }

        // Resolves the delivery type's id to a Shipping and passes no extra. As a result, a HOME
        // result is never ESD and its fee is always FREE.
        fun from(type: DeliveryType?): ItemPageShipment {
            return from(Shipping.getById(type?.id), null)
        }

        // Store records carry a numeric shippingId, kept here as a string, with the record's name
        // as the title. The when below maps known ids to types and leaves any other id as SPECIAL.
        fun from(shipping: ESProductDetails.Shipping): ItemPageShipment {
            val shipment = ItemPageShipment()
            shipment.id = shipping.shippingId.toString()
            shipment.title = shipping.name
            // Store shipping ids mapped to shipment types
            when(shipping.shippingId) {
                80, 82, 83, 87, 88 -> shipment.type = Type.CVS
                1, 2 -> shipment.type = Type.HOME
                3 -> shipment.type = Type.LOW_TEMPERATURE
                81 -> {
                    shipment.type = Type.ESD
                    shipment.shippingDescriptionStringRes = R.string.shp_ship_esd_description
                }
                // Id 86 is CVS, but it replaces the record's name with a fixed title.
                86 -> {
                    shipment.type = Type.CVS
                    shipment.title = "萊爾富純取貨"
                }
                else -> shipment.type = Type.SPECIAL
            }
            // The fee type comes from the record's fee-type flags, checked in the order price
            // line, free, fixed. A record with no fee object keeps amount and threshold at 0.
            shipment.fee.type = Fee.Type.getTypeFromStoreShipping(shipping)
            shipping.fee?.apply {
                shipment.fee.shippingFee = amount
                shipment.fee.freeShippingThreshold = condition
            }
            return shipment
        }
    }

    /**
     * A null type sorts before any non-null type. Otherwise enum declaration order decides, so
     * FAST_HOME comes before HOME, CVS, LOW_TEMPERATURE, ESD, ETICKET and SPECIAL, and ties go to
     * Fee.compareTo. Example: STORE (CVS, threshold 390) sorts after FAST (FAST_HOME, threshold
     * 480) because type is compared before fee.
     */
    override fun compareTo(other: ItemPageShipment): Int {

        if (this === other) return 0

        if (type == null) return (if (other.type != null) -1 else 0)

        if (other.type == null) return 1

        val typeCompareResult = type!!.compareTo(other.type!!)
        if (typeCompareResult != 0) return typeCompareResult

        return fee.compareTo(other.fee)
    }

    /**
     * Declaration order is the sort order used by compareTo, so reordering the constants changes
     * how options are listed.
     */
    enum class Type(private val title: String) {
        FAST_HOME("快速到貨宅配"),
        HOME("宅配"),
        CVS("超商取貨"),
        LOW_TEMPERATURE("低溫配送"),
        ESD("電子下載"),
        ETICKET("電子票券"),
        SPECIAL("特殊物流");

        fun getTitle(): String {
            return title
        }
    }

    class Fee: Comparable<Fee> {

        var type: Type? = null
        var freeShippingThreshold: Int = 0
        var shippingFee: Int = 0

        /**
         * Applies the same null-first rule as the outer compareTo, then Fee.Type declaration
         * order. Only PRICE_LINE and FIXED fees of the same type compare further. Two PRICE_LINE
         * fees with thresholds 390 and 480 give 390 - 480 = -90, so the lower threshold comes
         * first; FIXED compares shippingFee the same way.
         */
        override fun compareTo(other: Fee): Int {

            if (this === other) return 0

            if (type == null) return (if (other.type != null) -1 else 0)

            if (other.type == null) return 1

            val typeCompareResult = type!!.compareTo(other.type!!)
            if (typeCompareResult != 0) return typeCompareResult

            return when (type) {
                Type.FREE, Type.PRODUCT_DETAIL_BASED, null -> 0
                Type.PRICE_LINE -> freeShippingThreshold - other.freeShippingThreshold
                Type.FIXED -> shippingFee - other.shippingFee
                else -> 0
            }
        }

        /**
         * Declaration order is the order Fee.compareTo uses, with FREE first and UNDEFINED last.
         */
        enum class Type {
            FREE, PRICE_LINE, FIXED, PRODUCT_DETAIL_BASED, ETICKET, UNDEFINED;

            companion object {
                fun getTypeFromStoreShipping(shipping: ESProductDetails.Shipping): Type {
                    return when {
                        shipping.isPriceLineFeeType -> PRICE_LINE
                        shipping.isFreeFeeType -> FREE
                        shipping.isFixedFeeType -> FIXED
                        else -> UNDEFINED
                    }
                }
            }
        }
    }
}
