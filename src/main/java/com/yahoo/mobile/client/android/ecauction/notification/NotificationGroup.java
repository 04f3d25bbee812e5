/*
 * Gives each notification category its own single-bit value so that categories can be combined
 * into one int mask with OR and tested with AND. USER_ALL and ALL are combined masks built from
 * the single-bit constants.
 */
package com.yahoo.mobile.client.android.ecauction.notification;

public enum NotificationGroup {

    NONE(0x00),
    PROMOTION(0x01),
    LISTING_QA(0x02),
    ORDER(0x08),
    RATING(0x20),
    BIDDING(0x40),
    LIKED_LISTING(0x80),
    BROWSED_LISTING(0x100),
    LIKED_HOST(0x200),
    INTERESTED_LIVE_ROOM(0x400),
    CHAT(0x800),
    AD_EXPIRE(0x1000),
    CMS_EVENT_PUSH(0x2000),
    NEW_FANS(0x4000),
    SOMEONE_LIKES_YOUR_ITEM(0x8000),
    SOCIAL_PACKAGE(0x10000),

    /**
     * Holds every single-bit group except PROMOTION and CMS_EVENT_PUSH, which works out to
     * 0x1DFEA. It must stay below the constants it reads, because an enum constant cannot refer to
     * one declared after it.
     */
    USER_ALL(LISTING_QA.getValue() | ORDER.getValue() | RATING.getValue() | BIDDING.getValue() |
            LIKED_LISTING.getValue() | BROWSED_LISTING.getValue() | LIKED_HOST.getValue() |
            INTERESTED_LIVE_ROOM.getValue() | CHAT.getValue() | AD_EXPIRE.getValue() | NEW_FANS.getValue() |
            SOMEONE_LIKES_YOUR_ITEM.getValue() | SOCIAL_PACKAGE.getValue()),
    /**
     * Adds PROMOTION and CMS_EVENT_PUSH to USER_ALL, giving 0x1FFEB. Bits 0x04 and 0x10 belong to
     * no group, so they stay clear.
     */
    ALL(USER_ALL.getValue() | PROMOTION.getValue() | CMS_EVENT_PUSH.getValue());

    private final int value;

    NotificationGroup(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
