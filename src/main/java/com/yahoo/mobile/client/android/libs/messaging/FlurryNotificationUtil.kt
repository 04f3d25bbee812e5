/*
 * Turns a push payload's JSONObject into a FlurryMessage, but only after isFlurryMessage confirms
 * that the payload has a non-empty fl.Data object. The title, body, color and from fields are read
 * with optString, so a missing field becomes an empty string. The appData and fl.Data strings are
 * flattened into string maps by jsonToMap, and the raw fl.Data text is also copied into the app
 * data map. Each message gets a random notification id.
 */
package com.yahoo.mobile.client.android.libs.messaging

import com.flurry.android.marketing.messaging.notification.FlurryMessage

import java.util.Random

import org.json.JSONException
import org.json.JSONObject

/**
 * Helper util class to convert json to message objects.
 */
class FlurryNotificationUtil {
    companion object {
        private const val APP_DATA = "appData"
        private const val FLURRY = "fl.Data"
        private const val TITLE = "title"
        private const val BODY = "body"
        private const val COLOR = "color"
        private const val FROM = "from"
        private const val CLICK_ACTION = "click_action"
        private const val ICON = "icon"
        private const val PRIORITY = "priority"

        private const val TAG = "FlurryNotificationUtil"
        /**
         * The upper bound is exclusive, so ids fall in 0..99 and two messages can share an id.
         */
        private const val MAX_NOTIFICATION_ID = 100

        private fun getRandomNotificationId(): Int { return Random().nextInt(MAX_NOTIFICATION_ID) }

        /**
         * Returns an empty map for empty input and swallows any parse exception, giving back
         * whatever entries were collected. Each value comes from getString, so nested objects and
         * numbers are stored as their string form, for example {"a":1} becomes a -> "1".
         */
        private fun jsonToMap(json: String) : HashMap<String, String> {
            val dataMap = HashMap<String, String>()
            try {
                json.takeIf {
                    it.isNotEmpty()
                }?.also {
                    val jsonObject = JSONObject(it)
                    jsonObject.keys().forEach {key->
                        dataMap[key] = jsonObject.getString(key)
                    }
                }
            }
            catch(e: Exception) {
                "Error converting json to map - ${e.message}"
            }
            return dataMap
        }

        /**
         * If a required key such as appData, fl.Data, icon, click_action or priority is missing,
         * getString throws and the remaining setters are skipped. The message is still built from
         * the fields set so far.
         */
        fun convertToFlurryMessage(data:JSONObject) : FlurryMessage? {
            if (isFlurryMessage(data).not()) {
                return null
            }

            val builder = FlurryMessage.Builder().setFrom(data.optString(FROM))
            try {
                builder.setTitle( data.optString(TITLE))
                builder.setBody(data.optString(BODY))
                builder.setColor(data.optString(COLOR))
                //convert appdata to map and flurry data
                val appDataMap = jsonToMap(data.getString(APP_DATA))
                val flurryData = data.getString(FLURRY)
                val flurryDataMap = jsonToMap(flurryData)
                //put flurry object in map as well
                appDataMap[FLURRY] = flurryData
                //build
                builder
                    .setNotificationId(getRandomNotificationId())
                    .setAppData(appDataMap)
                    .setFlurryData(flurryDataMap)
                    .setIcon(data.getString(ICON))
                    .setClickAction(data.getString(CLICK_ACTION))
                    .setPriority(data.getString(PRIORITY))
            }
            catch (e: JSONException){
                e.localizedMessage
            }
            return builder.build()
        }

        /**
         * Returns false for null data, or when getJSONObject throws because fl.Data is absent or
         * not an object.
         */
        fun isFlurryMessage(data: JSONObject?): Boolean {
            //check if data exists
            data?.also {
                try {
                    it.getJSONObject(FLURRY)?.let { flurryData ->
                        //make sure length > 0
                        if(flurryData.length() > 0) {
                            return true
                        }
                    }
                }
                catch (e: JSONException) {
                    //incorrect format
                }
            }
            return false
        }

    }
}
