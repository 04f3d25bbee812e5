/*
 * Carries the message and error list of a role check reply parsed from JSON, ignoring unknown
 * fields and omitting null fields on output.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class ECRoleCheckResponse : ECDataModel() {
    var message: String? = null

    var error: List<ECError>? = null

    companion object {
        const val REQUEST_SUCCESS_MESSAGE = "success"
    }
}
