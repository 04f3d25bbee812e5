/*
 * Holds a live promotion's host ids, start and end timestamps and interval, read from JSON by
 * LivePromotionDeserializer and passed between Android components as a Parcelable. allowList is
 * derived from hostIds and left out of both JSON and the parcel, so a copy restored from a parcel
 * rebuilds it on first read.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(using = LivePromotionDeserializer::class)
@Parcelize
data class LivePromotion(
        @JsonProperty("ecid")
        var hostIds: String? = null,
        @JsonProperty("startTime")
        var startTimeStamp: Long = 0L,
        @JsonProperty("endTime")
        var endTimeStamp: Long = 0L,
        @JsonProperty("interval")
        var interval: Long = 0L
) : ECDataModel(), Parcelable {
    // Built on first access from the comma-separated host ids and cached.
    @IgnoredOnParcel
    @JsonIgnore
    var allowList: HashSet<String>? = null
        get() = when {
            // Once the set is cached, later changes to hostIds are not reflected.
            field != null -> field!!
            // A null or empty hostIds gives an empty set. Otherwise each entry is trimmed and
            // duplicates collapse, so "a, b,a" gives {"a", "b"}.
            hostIds.isNullOrEmpty() -> HashSet<String>().also { field = it }
            else -> hostIds!!.split(',')
                .asSequence()
                .map { it.trim() }
                .toHashSet()
                .also { field = it }
        }
        /**
         * Only the getter fills the field, so code outside this class cannot assign the set.
         */
        private set
}
