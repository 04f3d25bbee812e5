/*
 * Lists the order statuses Gson can map, each constant tied by @SerializedName to the camel-case
 * string Gson reads and writes. Gson looks up incoming text among those annotation values, not the
 * Kotlin names, and yields null for a string it does not find, so fields of this type can be null
 * despite the enum. Declaration order sets each ordinal.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.google.gson.annotations.SerializedName

/**
 * Constants are matched only by their annotation value, so renaming a Kotlin constant leaves
 * parsing intact, but editing a string breaks parsing of that status.
 */
enum class AucOrderStatus {

    /**
     * The string "wait" maps here, and matching is case-sensitive, so "Wait" would not.
     */
    @SerializedName("wait")
    Wait,

    @SerializedName("waitForDelivery")
    WaitForDelivery,

    // 部分到店
    @SerializedName("partialDelivered")
    PartialDelivered,

    // 商品到店
    @SerializedName("delivered")
    Delivered,

    // 買方逾期未付款
    @SerializedName("buyerPayOverdue")
    BuyerPayOverdue,

    // 賣方取消訂單
    @SerializedName("sellerCancel")
    SellerCancel,

    // 賣方面交
    @SerializedName("sellerPickup")
    SellerPickup,

    // 賣方待選店(退貨)
    @SerializedName("sellerNeedChooseStoreAgain")
    SellerNeedChooseStoreAgain,

    // 賣方已選店(退貨)
    @SerializedName("sellerHasChosenStoreAgain")
    SellerHasChosenStoreAgain,

    // 買方取消訂單
    @SerializedName("buyerCancel")
    BuyerCancel,

    // 買方面交
    @SerializedName("buyerPickup")
    BuyerPickup,

    // 買方待選店(退貨/超商)
    @SerializedName("buyerNeedChooseStoreAgain")
    BuyerNeedChooseStoreAgain,

    // 買方已選店(退貨/超商)
    @SerializedName("buyerHasChosenStoreAgain")
    BuyerHasChosenStoreAgain,

    // 買方選店逾期
    @SerializedName("buyerChosenStoreOverdue")
    BuyerChosenStoreOverdue,

    @SerializedName("unableContactSeller")
    UnableContactSeller,

    // 貨損貨失
    @SerializedName("cargoLost")
    CargoLost,

    // 貨物缺失或受損
    @SerializedName("cargoBroke")
    CargoBroke,

    // 取貨失敗
    @SerializedName("cargoAcceptFailed")
    CargoAcceptFailed,

    // 物流退貨中
    @SerializedName("backCargoDelivering")
    BackCargoDelivering,

    // 待產生物流單號
    @SerializedName("getShippingIdForDelivery")
    GetShippingIdForDelivery,

    // 物流待選店
    @SerializedName("deliveryNeedChooseStoreAgain")
    DeliveryNeedChooseStoreAgain,

    // 物流已選店
    @SerializedName("deliveryHasChosenStoreAgain")
    DeliveryHasChosenStoreAgain,

    // 配送中
    @SerializedName("delivering")
    Delivering,

    // 宅配待取逾時
    @SerializedName("deliveryOverdue")
    DeliveryOverdue,

    /**
     * Gson binds "deliveringAgain" here, a constant separate from Delivering.
     */
    @SerializedName("deliveringAgain")
    DeliveringAgain,

    @SerializedName("deliveredFailedAndRetry")
    DeliveredFailedAndRetry,

    // 系統取消
    @SerializedName("systemCancel")
    SystemCancel,

    // 於賣方商家
    @SerializedName("inSellerStore")
    InSellerStore,

    // 於買方商家
    @SerializedName("inBuyerStore")
    InBuyerStore,

    // 已退回物流中心
    @SerializedName("returnDeliverCenter")
    ReturnDeliverCenter,

    @SerializedName("sellerApplyCargoBack")
    SellerApplyCargoBack,

    // 賣方棄單
    @SerializedName("sellerWaived")
    SellerWaived,

    // 賣方來不及棄單
    @SerializedName("overdueWaived")
    OverdueWaived,

    // 退回郵局中
    @SerializedName("returnPostOffice")
    ReturnPostOffice,

    /**
     * Paid is declared last, so it has the highest ordinal, and appending new statuses after it
     * keeps existing ordinals unchanged.
     */
    @SerializedName("paid")
    Paid
}
