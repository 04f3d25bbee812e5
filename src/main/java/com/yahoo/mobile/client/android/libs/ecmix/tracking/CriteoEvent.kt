package com.yahoo.mobile.client.android.libs.ecmix.tracking

/**
 * Describes and stores Criteo event names.
 */
internal enum class CriteoEvent(val eventName: String) {
    /**
     * Each name is sent as the `event` value, so renaming one changes what the receiver gets.
     */
    VIEW_HOME("viewHome"),

    /**
     * User views a product page.
     *
     * Product ID of this event should be stored in the `product` field of the event object.
     * @see `ECSuperCriteoTracker.KEY_PRODUCT`
     */
    VIEW_PRODUCT("viewProduct"),

    TRACK_TRANSACTION("trackTransaction")
}
