/*
 * Converts the wire-level TDSMessageType into the local MessageType. COLLECTION and EVENT are
 * split into lottery and non-lottery variants using an optional event type. Because the when is an
 * expression with no else branch, adding a TDSMessageType value fails to compile until it gets a
 * branch here.
 */
package com.yahoo.mobile.client.android.tripledots.model

internal enum class MessageType {
    Text,
    Image,
    Sticker,
    Listing,
    Order,
    AutoQna,
    AutoMsg,
    System,
    Collection,
    CollectionWithLottery,
    Campaign,
    Event,
    EventWithLottery,
    BizConnect,
    Video,
    Carousel,
    Article,
    BizConnectCoupon;

    companion object {
        /**
         * The eventType is read only for COLLECTION and EVENT. For example, (EVENT, null) gives
         * Event, while (EVENT, LOTTERY) gives EventWithLottery.
         */
        fun getType(messageType: TDSMessageType, eventType: TDSMessage.EventType? = null): MessageType = when(messageType) {
            TDSMessageType.TEXT -> Text
            TDSMessageType.IMAGE -> Image
            TDSMessageType.STICKER -> Sticker
            TDSMessageType.LISTING -> Listing
            TDSMessageType.ORDER -> Order
            TDSMessageType.AUTO_QNA -> AutoQna
            TDSMessageType.AUTO_MSG -> AutoMsg
            TDSMessageType.SYSTEM -> System
            // Only LOTTERY selects the lottery variant; any other or null event type falls back to
            // Collection.
            TDSMessageType.COLLECTION -> when (eventType) {
                TDSMessage.EventType.LOTTERY -> CollectionWithLottery
                else -> Collection
            }
            TDSMessageType.CAMPAIGN -> Campaign
            TDSMessageType.EVENT -> when (eventType) {
                TDSMessage.EventType.LOTTERY -> EventWithLottery
                else -> Event
            }
            TDSMessageType.VIDEO -> Video
            TDSMessageType.BIZCONNECT -> BizConnect
            TDSMessageType.CAROUSEL -> Carousel
            TDSMessageType.ARTICLE -> Article
            TDSMessageType.BIZCONNECT_COUPON -> BizConnectCoupon
        }
    }
}
