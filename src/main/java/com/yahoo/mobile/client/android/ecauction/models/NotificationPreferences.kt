/*
 * Holds one optional preference per notification category and, at construction, indexes the
 * non-null ones by their own key so a category can be looked up by string. The index is built once
 * by reflection over the class's properties, and the companion constants list the category names
 * as strings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import kotlin.reflect.full.declaredMemberProperties

/**
 * Keep stops code shrinking from removing or renaming this class, which matters because the map
 * below reads its properties by reflection.
 */
@Keep
data class NotificationPreferences(
    val adExpire: NotificationPreference?,
    val bidding: NotificationPreference?,
    val chat: NotificationPreference?,
    val cmsEventPush: NotificationPreference?,
    val favorDecrease: NotificationPreference?,
    val favoriteHostLive: NotificationPreference?,
    val listingQna: NotificationPreference?,
    val newFans: NotificationPreference?,
    val someoneLikesYourItem: NotificationPreference?,
    val order: NotificationPreference?,
    val promotion: NotificationPreference?,
    val rating: NotificationPreference?,
    val ratingAutoRate: NotificationPreference?,
    val relatedListingLive: NotificationPreference?,
    val relatedListingPriceCut: NotificationPreference?,
    val socialPackage: NotificationPreference?,
    val zeroQtyNotifyMail: NotificationPreference?,
    val zeroQtyOffShelf: NotificationPreference?
) {
    // Maps each preference's key to the preference, collected by reflection over the declared properties
    val keyPreferenceMap: Map<String, NotificationPreference> = mutableMapOf<String, NotificationPreference>().apply {
        if (isEmpty()) {
            // Every declared property is read, including this map itself, so non-preference values
            // and null categories drop out at filterIsInstance.
            NotificationPreferences::class.declaredMemberProperties.asSequence()
                .map { it.get(this@NotificationPreferences) }
                .filterIsInstance<NotificationPreference>()
                .forEach {
                    val key = it.key
                    // Entries are keyed by the preference's key field, not by the property name; a
                    // null or empty key is skipped, and a repeated key keeps whichever preference
                    // was put last.
                    if (!key.isNullOrEmpty()) {
                        put(key, it)
                    }
                }
        }
    }

    companion object {
        /**
         * Each value spells the name of one constructor property, for example "order".
         */
        const val KEY_ORDER = "order"
        const val KEY_BIDDING = "bidding"
        const val KEY_PROMOTION = "promotion"
        const val KEY_CHAT = "chat"

        const val KEY_AD_EXPIRE = "adExpire"
        const val KEY_RATING = "rating"
        const val KEY_RATING_AUTO_RATE = "ratingAutoRate"
        const val KEY_NEW_FANS = "newFans"
        const val KEY_SOMEONE_LIKES_YOUR_ITEM = "someoneLikesYourItem"
        const val KEY_ZERO_QTY_OFF_SHELF = "zeroQtyOffShelf"
        const val KEY_ZERO_QTY_NOTIFY_MAIL = "zeroQtyNotifyMail"
        const val KEY_SOCIAL_PACKAGE = "socialPackage"
        const val KEY_FAVORITE_HOST_LIVE = "favoriteHostLive"
        const val KEY_RELATED_LISTING_LIVE = "relatedListingLive"
        const val KEY_RELATED_LISTING_PRICE_CUT = "relatedListingPriceCut"
        const val KEY_FAVOR_DECREASE = "favorDecrease"
        const val KEY_CMS_EVENT_PUSH = "cmsEventPush"
        const val KEY_LISTING_QNA = "listingQna"
    }
}
