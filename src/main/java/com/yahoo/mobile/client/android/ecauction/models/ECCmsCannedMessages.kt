/*
 * Carries up to ten optional canned message strings, mapped from JSON keys f_canned_1 through
 * f_canned_10, and derives from them an ordered list of the non-empty ones.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

/**
 * Unknown JSON keys are ignored on read, and null messages are left out on write.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ECCmsCannedMessages(
    @JsonProperty("f_canned_1") var cannedMessage1: String? = null,
    @JsonProperty("f_canned_2") var cannedMessage2: String? = null,
    @JsonProperty("f_canned_3") var cannedMessage3: String? = null,
    @JsonProperty("f_canned_4") var cannedMessage4: String? = null,
    @JsonProperty("f_canned_5") var cannedMessage5: String? = null,
    @JsonProperty("f_canned_6") var cannedMessage6: String? = null,
    @JsonProperty("f_canned_7") var cannedMessage7: String? = null,
    @JsonProperty("f_canned_8") var cannedMessage8: String? = null,
    @JsonProperty("f_canned_9") var cannedMessage9: String? = null,
    @JsonProperty("f_canned_10") var cannedMessage10: String? = null
) : Parcelable, ECDataModel() {
    /**
     * Computed once at construction, so later assignments to the message vars do not change it;
     * nulls and empty strings are dropped in slot order, e.g. "Hi", null, "" gives ["Hi"].
     */
    @JsonIgnore
    val suggestionWords = listOfNotNull(
        cannedMessage1,
        cannedMessage2,
        cannedMessage3,
        cannedMessage4,
        cannedMessage5,
        cannedMessage6,
        cannedMessage7,
        cannedMessage8,
        cannedMessage9,
        cannedMessage10
    ).asSequence().filter { it.isNotEmpty() }.toList()
}
