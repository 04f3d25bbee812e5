/*
 * Holds a JSON-mapped reward configuration that can also be parcelled between Android components.
 * Unknown JSON fields are ignored on reading, and null fields are left out on writing. The start
 * and end strings are parsed into Instants each time they are read, giving null when a string is
 * not an ISO offset date-time. isProcessing compares the current time against both parsed bounds.
 */
package com.yahoo.mobile.client.android.libs.ecmix.models

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

@Keep
@StabilityInferred(parameters = 1)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Parcelize
data class SwitchPropertyRewardConfig(
    @JsonProperty("enable")
    val enable: Boolean,

    @JsonProperty("startDateTime")
    val startDateTime: String,

    @JsonProperty("endDateTime")
    val endDateTime: String,

    @JsonProperty("successTitle")
    val successTitle: String,

    @JsonProperty("successSubTitle")
    val successSubTitle: String,

    @JsonProperty("okLink")
    val okLink: String?,

    @JsonProperty("shareLink")
    val shareLink: String?,
) : Parcelable {
    /**
     * Re-parsed on every access. A string without a zone offset, such as a bare local date-time,
     * throws inside the try, and the getter then returns null.
     */
    val startInstant: Instant?
        get() {
            var instant: Instant? = null
            try {
                instant = Instant.from(
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(
                        startDateTime
                    )
                )
            } catch (e: Exception) {
                // NOOP
            }
            return instant
        }

    val endInstant: Instant?
        get() {
            var instant: Instant? = null
            try {
                instant = Instant.from(
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(
                        endDateTime
                    )
                )
            } catch (e: Exception) {
                // NOOP
            }
            return instant
        }

    @JsonIgnore
    fun isProcessing(): Boolean {
        val instant = Instant.now()
        // Both bounds are exclusive, so this returns false at exactly the start or end instant. It
        // also returns false when either bound is missing or unparseable. JsonIgnore keeps the
        // result out of serialization.
        return startInstant != null && endInstant != null &&
                instant.isAfter(startInstant) && instant.isBefore(endInstant)
    }
}
