/*
 * Deserializes a JSON object of per-topic notification settings into NotificationPreferences. Only
 * keys listed in KEYS are read. Each matching value is deserialized by Gson's context into a
 * NotificationPreference and tagged with its key. The resulting map is then spread into the
 * constructor by fixed KEYS indexes.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreference
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import java.lang.reflect.Type

/**
 * A custom [com.google.gson.Gson] converter for [NotificationPreferences].
 * (deserialization only)
 */
class NotificationPreferencesConverter : JsonDeserializer<NotificationPreferences> {

    companion object {
        /**
         * The position of each name matters: the constructor call below looks keys up by index.
         * Inserting or reordering entries here means every KEYS[n] there must be renumbered.
         */
        private val KEYS = arrayOf(
            "newFans",
            "someoneLikesYourItem",
            "order",
            "rating",
            "ratingAutoRate",
            "bidding",
            "chat",
            "favoriteHostLive",
            "relatedListingLive",
            "favorDecrease",
            "relatedListingPriceCut",
            "adExpire",
            "promotion",
            "cmsEventPush",
            "socialPackage",
            "zeroQtyNotifyMail",
            "zeroQtyOffShelf",
            "listingQna")
    }

    private val typePreference = object : TypeToken<NotificationPreference>() { }.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NotificationPreferences? {
        // A null element or context yields null. An element that is present but not a JSON object
        // makes asJsonObject throw.
        if (json == null || context == null) {
            return null
        }
        val items = mutableMapOf<String, NotificationPreference>()
        for ((key, value) in json.asJsonObject.entrySet()) {
            // Keys outside KEYS are ignored, so new server-side topics are silently dropped until
            // added here.
            if (KEYS.contains(key)) {
                val item = context.deserialize<NotificationPreference>(value, typePreference)
                // The entry's JSON key is written onto the deserialized preference so each item
                // knows which topic it belongs to.
                item.key = key
                items[key] = item
            }
        }

        // Arguments are positional, and a topic missing from the JSON passes null. For example,
        // KEYS[11] is "adExpire", so items["adExpire"] fills the first parameter.
        return NotificationPreferences(
            items[KEYS[11]], // adExpire
            items[KEYS[5]], // bidding
            items[KEYS[6]], // chat
            items[KEYS[13]], // cmsEventPush
            items[KEYS[9]], // favorDecrease
            items[KEYS[7]], // favoriteHostLive
            items[KEYS[17]], // listingQna
            items[KEYS[0]], // newFans
            items[KEYS[1]], // someoneLikesYourItem
            items[KEYS[2]], // order
            items[KEYS[12]], // promotion
            items[KEYS[3]], // rating
            items[KEYS[4]], // ratingAutoRate
            items[KEYS[8]], // relatedListingLive
            items[KEYS[10]], // relatedListingPriceCut
            items[KEYS[14]], // socialPackage
            items[KEYS[15]], // zeroQtyNotifyMail
            items[KEYS[16]] // zeroQtyOffShelf
        )
    }

}
