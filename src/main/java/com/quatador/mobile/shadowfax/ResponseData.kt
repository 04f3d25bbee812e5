/*
 * Wraps API call results: a registration result holding only an id, and two holders that keep the
 * raw response text and parse it into the JSON array under a fixed key each time they are asked.
 */
package com.quatador.mobile.shadowfax

import com.google.gson.annotations.SerializedName
import kotlin.Throws
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Sub-objects which are output from API Calls
 */
class ResponseData private constructor() {

  class RegistrationResponse {
    @SerializedName("registrationId")
    var registrationId: String? = null
  }

  class GetSubscriptionsResponse internal constructor(
    @SerializedName("responseString") val responseString: String
  ) {

    /**
     * Parses responseString anew on every call, and throws JSONException if the text is not a JSON
     * object or has no subscriptions array.
     */
    @Throws(JSONException::class)
    fun getSubscriptions(): JSONArray = JSONObject(responseString).getJSONArray(KEY_SUBSCRIPTIONS)

    companion object {
      const val KEY_SUBSCRIPTIONS = "subscriptions"
    }

  }

  class GetAssociationsResponse internal constructor(
    @SerializedName("responseString") val responseString: String
  ) {
    @Throws(JSONException::class)
    fun getAssociations(): JSONArray = JSONObject(responseString).getJSONArray(KEY_ASSOCIATIONS)

    companion object {
      const val KEY_ASSOCIATIONS = "associations"
    }
  }
}
