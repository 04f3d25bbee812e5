/*
 * Holds ten enumerations, each pairing a constant with a fixed string in value, grouped by topic:
 * shipping, payment, escrow, order and rating status, plus sort order, seller remark colour and
 * query kind. Code that reads value gets the string, not the constant name or ordinal. Renaming or
 * reordering a constant therefore leaves value unchanged, while editing a string changes what
 * value yields. Every enum except SortBy and QueryType starts with All, whose value is "all".
 */
package com.yahoo.mobile.client.android.ecauction.models

object AucOrderParams {
    /**
     * Apart from All, the value of each shipping type is its constant name with a lowercase first
     * letter, a pattern most enums here follow.
     */
    enum class ShippingType(val value: String) {
        All("all"),
        RegisteredMailDelivery("registeredMailDelivery"),
        HomeDelivery("homeDelivery"),
        ColdDelivery("coldDelivery"),
        FamilyCvs("familyCvs"),
        SevenCvs("sevenCvs"),
        HilifeCvs("hilifeCvs"),
        OutlyingIslandsDelivery("outlyingIslandsDelivery"),
        InternationalDelivery("internationalDelivery"),
        LargeDelivery("largeDelivery"),
        FaceToFaceDelivery("faceToFaceDelivery"),
        PostOfficeCvs("postOfficeCvs"),
        MetroExpressDelivery("metroExpressDelivery")
    }

    enum class ShippingStatus(val value: String) {
        All("all"),
        Wait("wait"),
        GetShippingIdForDelivery("getShippingIdForDelivery"),
        PartialDelivered("partialDelivered"),
        Delivered("delivered"),
        Delivering("delivering"),
        DeliveringAgain("deliveringAgain"),
        DeliveredFailedAndRetry("deliveredFailedAndRetry"),
        InBuyerStore("inBuyerStore"),
        BuyerPickedUp("buyerPickedUp"),
        Returned("returned"),
        BackCargoDelivering("backCargoDelivering"),
        ReturnToDeliverCenter("returnToDeliverCenter"),
        InSellerStore("inSellerStore"),
        SellerApplyCargoBack("sellerApplyCargoBack"),
        SellerPickup("sellerPickup"),
        SellerWaived("sellerWaived"),
        OverdueWaiver("overdueWaiver"),
        DeliveryOverdue("deliveryOverdue"),
        CargoAcceptFailed("cargoAcceptFailed"),
        CargoLost("cargoLost"),
        CargoBroke("cargoBroke")
    }

    enum class SortBy(val value: String) {
        /**
         * The leading sign sets the direction, - for descending and + for ascending, followed by
         * the field name. updateTime has only a descending constant here.
         */
        CreateTimeDescending("-createTime"),
        CreateTimeAscending("+createTime"),
        UpdateTimeDescending("-updateTime")
    }

    enum class SellerRemark(val value: String) {
        All("all"),
        Red("red"),
        Green("green"),
        Blue("blue"),
        Yellow("yellow"),
        Gray("gray")
    }

    enum class QueryType(val value: String) {
        /**
         * Unlike most enums in this object, QueryType has no All constant, so every value names
         * one specific kind of key.
         */
        OrderIds("orderIds"),
        Keyword("keyword"),
        Mid("mid"),
        BuyerId("buyerId"),
        SellerId("sellerId"),
        BillId("billId"),
        Barcode("barcode"),
        PartNumber("partNumber")
    }

    enum class PaymentStatus(val value: String) {
        All("all"),
        NotPay("notPay"),
        Paying("paying"),
        Paid("paid"),
        Canceled("canceled"),
        ReceivedPaying("receivedPaying")
    }

    enum class PaymentType(val value: String) {
        All("all"),
        C2cAtm("c2cAtm"),
        C2cA2a("c2cA2a"),
        C2cFamiport("c2cFamiport"),
        C2cCreditCard("c2cCreditCard"),
        C2cFamilyCvs("c2cFamilyCvs"),
        C2cSevenCvs("c2cSevenCvs"),
        C2cHilifeCvs("c2cHilifeCvs"),
        C2cPostOffice("c2cPostOffice")
    }

    enum class EscrowStatus(val value: String) {
        All("all"),
        Process("process"),
        Apply("apply"),
        Approve("approve"),
        Refuse("refuse"),
        Dispute("dispute"),
        Done("done"),
        Close("close"),
    }

    enum class OrderStatus(val value: String) {
        All("all"),
        Active("active"),
        /**
         * The constant is spelled Cancelled but its value is "canceled" with a single l, matching
         * PaymentStatus.Canceled. Match on value, not on the constant name, when comparing with
         * these strings.
         */
        Cancelled("canceled")
    }

    enum class RatingStatus(val value: String) {
        All("all"),
        BuyerGave("buyerGave"),
        BuyerNotGave("buyerNotGave"),
        SellerGave("sellerGave"),
        SellerNotGave("sellerNotGave")
    }
}
