package com.yahoo.mobile.client.android.ecauction.datamanager

import androidx.annotation.StringDef

import org.json.JSONException
import org.json.JSONObject

/*** Class for helping JSON parsing
 */
object LiveRawMessageManager {
    private const val TYPE_KEY = "type"
    private const val CONTENT_KEY = "content"
    private const val SELLING_LISTING_ID = "id"
    private const val CAROUSEL_TEXT = "text"

    const val UNKNOWN = "unknown"
    const val CAROUSEL = "carousel"
    const val SELLING_LISTING = "sellingListing"
    const val LIKE_PAYLOAD = "like"

    /**
     * LIKE_PAYLOAD is not part of this set; getRawMsgType reports a "like" type as UNKNOWN.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(UNKNOWN, CAROUSEL, SELLING_LISTING)
    annotation class LiveRawMsgType

    /** Create an JSON object for carousel type live message.
     *
     */
    fun createCarouselMsg(carousel: String?): String {
        return try {
            val carouselObject = JSONObject()
            // A null carousel removes the key, giving an empty content object; getCarousel then
            // returns an empty string.
            carouselObject.put(CAROUSEL_TEXT, carousel)

            val rawMessageObject = JSONObject()
            rawMessageObject.put(TYPE_KEY, CAROUSEL) // type is carousel
            rawMessageObject.put(CONTENT_KEY, carouselObject)

            rawMessageObject.toString()
        } catch (e: JSONException) {
            // Callers get an empty string instead of an exception.
            e.printStackTrace()
            ""
        }
    }

    /** Create an JSON object for selling listing type live message.
     */
    fun createSellingListingMsg(id: String?): String {
        return try {
            val sellingListingObject = JSONObject()
            sellingListingObject.put(SELLING_LISTING_ID, id)

            val rawMessageObject = JSONObject()
            rawMessageObject.put(TYPE_KEY, SELLING_LISTING) // type is sellingListing
            rawMessageObject.put(CONTENT_KEY, sellingListingObject)

            rawMessageObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    /** Get carousel string from a JSON object in Live room raw message.
     *  Empty string will be returned if any error is found.
     */
    fun getCarousel(json: String?): String {
        var str = ""
        try {
            // A null input is parsed as an empty string, which throws and is caught, so an empty
            // string is returned.
            val jsonObject = JSONObject(json ?: "")
            str = jsonObject.getJSONObject(CONTENT_KEY).getString(CAROUSEL_TEXT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return str
    }

    /** Get selling Listing id from a JSON object in live room raw message.
     *  Empty string will be returned if any error is found.
     */
    fun getLiveListingId(json: String?): String {
        var str = ""
        try {
            val jsonObject = JSONObject(json ?: "")
            // getString coerces non-string values, so a numeric id comes back as its text form.
            str = jsonObject.getJSONObject(CONTENT_KEY).getString(SELLING_LISTING_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return str
    }

    /** Check what type of live room message is from a json string.
     *
     */
    @LiveRawMsgType
    fun getRawMsgType(json: String?): String {
        var type = UNKNOWN

        // Null or empty input returns UNKNOWN without attempting to parse.
        if (null == json || json.isEmpty()) {
            return type
        }

        try {
            val jsonObject = JSONObject(json)
            // A missing or unparsable type throws JSONException, leaving the result as UNKNOWN.
            val rawType = jsonObject.getString(TYPE_KEY)

            type = when {
                rawType == SELLING_LISTING -> {
                    // item introduce
                    SELLING_LISTING
                }
                rawType == CAROUSEL -> {
                    // carousel
                    CAROUSEL
                }
                else -> {
                    UNKNOWN
                }
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
        return type
    }
}
