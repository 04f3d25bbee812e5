/*
 * Carries optional errors and an optional tracking JSON object, both defaulting to null.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.ECError
import org.json.JSONObject

data class AucPostError(val errors: List<ECError>? = null, val errorTrack: JSONObject? = null)
