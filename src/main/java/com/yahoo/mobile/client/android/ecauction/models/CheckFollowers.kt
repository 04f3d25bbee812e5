/*
 * Jackson model that reads the isFavoriteSeller flag. Unknown JSON properties are ignored, and
 * null fields are left out when it is serialized.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CheckFollowers(
    @JsonProperty("isFavoriteSeller")
    val isFavoriteSeller: Boolean
)
