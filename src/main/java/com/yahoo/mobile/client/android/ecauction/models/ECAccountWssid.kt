/*
 * Jackson model holding one wssid string; unknown JSON properties are ignored and a null wssid is
 * omitted when serialized.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ECAccountWssid(
    @JsonProperty(value = "wssid")
    var wssid: String? = null
) : ECDataModel()
