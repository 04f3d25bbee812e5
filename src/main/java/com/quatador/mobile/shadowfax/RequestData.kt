package com.quatador.mobile.shadowfax

import androidx.annotation.VisibleForTesting
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sub-objects which are used in API call inputs
 */
class RequestData private constructor() {
  @VisibleForTesting
  data class Association(
    /**
     * The operation to perform.
     */
    @SuppressWarnings("unused")
      var operation: String = "",

      var useGuidAsValue: Boolean = false,
      var type: String? = null,
      var value: String? = null,
      var attributes: JsonObject? = null
  )

  class Subscription {
    /**
     * The associations for the user to update.
     */
    @JvmField
    var associationJson: JSONObject? = null

    /**
     * The topic tags to subscribe to
     */
    @JvmField
    var subscribeTags: JSONArray? = null

    /**
     * The topic tags to unsubscribe from
     */
    @JvmField
    var unsubscribeTags: JSONArray? = null

    /**
     * Keys are added only for non-empty values, so null and an empty array or object are treated
     * alike. For example, with subscribeTags = [] and the others null, the result is "{}".
     */
    fun toJson(): String {
      val jsonBody = JSONObject()
      // A null associationJson counts as length 0, so the key is left out.
      if ((associationJson?.length() ?: 0) > 0) {
        ShadowfaxUtil.addKeyToJson(jsonBody, KEY_ASSOCIATION, associationJson)
      }
      if ((subscribeTags?.length() ?: 0) > 0) {
        ShadowfaxUtil.addKeyToJson(jsonBody, KEY_SUBSCRIBE, subscribeTags)
      }
      if ((unsubscribeTags?.length() ?: 0) > 0) {
        ShadowfaxUtil.addKeyToJson(jsonBody, KEY_UNSUBSCRIBE, unsubscribeTags)
      }
      return jsonBody.toString()
    }

    companion object {
      const val KEY_ASSOCIATION        = "association"
      const val KEY_ASSOCIATION_USE_GUID_AS_VALUE = "useGuidAsValue"
      const val KEY_ASSOCIATION_KEY_TYPE  = "type"
      const val KEY_ASSOCIATION_KEY_VALUE = "value"
      const val KEY_SUBSCRIBE          = "subscribe"
      const val KEY_UNSUBSCRIBE        = "unsubscribe"

      /**
       * This is used when updating subscriptions with an Access Token or a Cookie
       * Adds the required information to the request body
       *
       * @return the subscription request body containing the useGuidAsValue flag
       */
      fun createAccessTokenAndCookieAssocationBody(): JSONObject {
        // Only the useGuidAsValue flag is set. No type or value keys are written.
        val associationJSONBody = JSONObject()
        ShadowfaxUtil.addKeyToJson(associationJSONBody,
            KEY_ASSOCIATION_USE_GUID_AS_VALUE,
            true)
        return associationJSONBody
      }

      /**
       * All three keys are always written, including a null type or value. This is the general
       * form of the two helpers around it.
       */
      fun createRawAssociation(useGuidAsValue: Boolean, type: String?, value: String?): JSONObject {
        val associationJSONBody = JSONObject()

        ShadowfaxUtil.addKeyToJson(associationJSONBody,
            KEY_ASSOCIATION_USE_GUID_AS_VALUE,
            useGuidAsValue)

        ShadowfaxUtil.addKeyToJson(associationJSONBody, KEY_ASSOCIATION_KEY_TYPE, type)

        ShadowfaxUtil.addKeyToJson(associationJSONBody, KEY_ASSOCIATION_KEY_VALUE, value)

        return associationJSONBody
      }

      /**
       * Same as createRawAssociation with useGuidAsValue fixed to false.
       */
      fun createKeyValueAssocation(type: String?, value: String?): JSONObject {
        val associationJSONBody = JSONObject()

        ShadowfaxUtil.addKeyToJson(associationJSONBody,
            KEY_ASSOCIATION_USE_GUID_AS_VALUE,
            false)

        ShadowfaxUtil.addKeyToJson(associationJSONBody, KEY_ASSOCIATION_KEY_TYPE, type)
        ShadowfaxUtil.addKeyToJson(associationJSONBody, KEY_ASSOCIATION_KEY_VALUE, value)
        return associationJSONBody
      }
    }
  }

  class GetSubscriptions {

    /**
     * The associations for the user to look up.
     */
    var associationJson: JSONObject? = null

    /**
     * Unlike Subscription.toJson, this does no null or empty check: the association key is always
     * passed to addKeyToJson.
     */
    fun toJson() : String {
      var jsonBody = JSONObject()
      ShadowfaxUtil.addKeyToJson(jsonBody, KEY_ASSOCIATION, associationJson)
      return jsonBody.toString()
    }

    companion object {
      /**
       * This must stay equal to Subscription.KEY_ASSOCIATION, since both build the same
       * "association" field.
       */
      const val KEY_ASSOCIATION        = "association"
    }
  }

  /**
   * Push notification specific information
   */
  class PushInfo {
    /**
     * The SerializedName values fix the JSON field names for Gson. Renaming a Kotlin property does
     * not change the wire name.
     */
    @SerializedName("appNotificationEnabled")
    @JvmField
    var appNotificationEnabled = false

    /**
     * OS level notification setting true and/or false
     */
    @SerializedName("osNotificationEnabled")
    @JvmField
    var osNotificationEnabled = false

    /**
     * The type of push token service
     */
    @SerializedName("pushService")
    @JvmField
    var pushService: String? = null

    /**
     * The push token assigned to the device/app
     */
    @SerializedName("pushToken")
    @JvmField
    var pushToken: String? = null
  }

  class Registration {
    @SerializedName("app")
    @JvmField
    var app: DeviceIdentifiers.AppInfo? = null

    @SerializedName("deviceIds")
    @JvmField
    var deviceIds: DeviceIdentifiers.DeviceIds? = null

    @SerializedName("deviceInfo")
    @JvmField
    var deviceInfo: DeviceIdentifiers.DeviceInfo? = null

    @SerializedName("os")
    @JvmField
    var os: DeviceIdentifiers.OsInfo? = null

    @SerializedName("pushInfo")
    @JvmField
    var pushInfo: PushInfo? = null
  }
}
