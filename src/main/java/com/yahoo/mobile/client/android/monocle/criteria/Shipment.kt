/*
 * Shipping methods as StringValue constants; toString returns the raw value, so interpolating a
 * constant yields e.g. ship_711 for SevenEleven rather than the enum name.
 */
package com.yahoo.mobile.client.android.monocle.criteria

enum class Shipment(override val value: String) : StringValue {
    Fast("ship_fast"),
    Cvs("ship_cvs"),
    SevenEleven("ship_711"),
    International("ship_intl"),
    ETicket("ship_eticket"),
    Metro("ship_metro"),
    Family("ship_fami"),
    HiLife("ship_hilife"),
    HiLifeCashOnDelivery("ship_hilife_cod"),
    Home("ship_home"),
    Face("ship_face"),
    PostOffice("ship_post"),
    ;

    override fun toString(): String = value
}
