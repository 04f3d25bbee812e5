/*
 * Parses a JSON body whose response object holds a links object into six nullable link and
 * description fields. Only the parser in the companion object can set these fields.
 */
package com.quatador.mobile.privacy

import org.json.JSONException
import org.json.JSONObject

internal class LegalLinksResponse {
    var privacyDashboardLink: String? = null
        private set
    var privacyDashboardDescription: String? = null
        private set
    var manageSellInfoLink: String? = null
        private set
    var manageSellInfoDescription: String? = null
        private set
    var utos: String? = null
        private set
    var privacy: String? = null
        private set

    companion object {
        private const val responseKey = "response"
        private const val linksKey = "links"
        private const val privacyDashboardKey = "privacyDashboard"
        private const val manageSellInfoKey = "manageSellInfo"
        private const val linkKey = "link"
        private const val descriptionKey = "description"
        private const val utosKey = "utos"
        private const val privacyKey = "privacy"

        @Throws(JSONException::class)
        fun fromJsonObject(jsonObject: JSONObject?): LegalLinksResponse? {
            // A null input returns null; an input with no response object makes getJSONObject
            // throw a JSONException to the caller.
            jsonObject?.let {
                // A response without links returns null instead of an empty instance.
                if (!it.getJSONObject(responseKey).has(linksKey))
                    return null

                val responseObject = it.getJSONObject(responseKey)
                val response = LegalLinksResponse()
                val linksObject = responseObject.getJSONObject(linksKey)
                val privacyDashboard = linksObject.optJSONObject(privacyDashboardKey)
                val manageSellInfo = linksObject.optJSONObject(manageSellInfoKey)
                // optString gives an empty string for a missing key, so utos and privacy are never
                // null on a parsed instance.
                val utos = linksObject.optString(utosKey)
                val privacy = linksObject.optString(privacyKey)
                response.utos = utos
                response.privacy = privacy
                // The dashboard and sell-info fields stay null when their objects are absent, but
                // become empty strings when the object exists without a link or description.
                if (privacyDashboard != null) {
                    response.privacyDashboardLink = privacyDashboard.optString(linkKey)
                    response.privacyDashboardDescription = privacyDashboard.optString(descriptionKey)
                }
                if (manageSellInfo != null) {
                    response.manageSellInfoLink = manageSellInfo.optString(linkKey)
                    response.manageSellInfoDescription = manageSellInfo.optString(descriptionKey)
                }
                return response
            }
            return null
        }
    }
}
