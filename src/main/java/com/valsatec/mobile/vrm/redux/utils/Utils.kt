/*
 * Builds the HTTPS URL for the vrm endpoint from player, company, device and ad-slot values,
 * gathering them in a map before Uri.Builder encodes them as query parameters.
 */
package com.valsatec.mobile.vrm.redux.utils

import android.net.Uri
import androidx.annotation.CheckResult

object Utils {

    enum class AdType {
        PREROLL,
        MIDROLL,
    }

    @CheckResult
    fun getVrmUrl(
        hostname: String,
        playerId: String,
        buyingCompanyId: String,
        uuid: String,
        uniqueVideo: String,
        packageName: String,
        adType: AdType,
        adTimeSecs: Long,
        limitAdTracking: Boolean
    ): String {
        val config = hashMapOf<String, String>()

        config["pid"] = playerId
        config["bcid"] = buyingCompanyId
        config["vid"] = uuid
        config["pt"] = "mobile"
        config["ps"] = "vast_only"
        // PREROLL sends the literal "preroll", so adTimeSecs is ignored; MIDROLL sends the time,
        // so 30 seconds gives at=30.
        val at = if (adType == AdType.PREROLL) "preroll" else adTimeSecs.toString()
        config["at"] = at
        config["uuid"] = uniqueVideo
        config["limitAdTracking"] = if (limitAdTracking) "1" else "0"
        config["appBundle"] = packageName
        config["os"] = "android"
        config["m.didtype"] = "adid"

        // With tracking allowed, uniqueVideo is also sent as deviceId; with limitAdTracking set,
        // the key is left out.
        if (!limitAdTracking) {
            config["deviceId"] = uniqueVideo
        }

        val builder = Uri.Builder()
        builder.scheme("https")
        builder.encodedAuthority("$hostname:443")
        builder.appendPath("vrm")

        // Query order follows HashMap iteration rather than insertion order; appendQueryParameter
        // encodes each value.
        for (key in config.keys) {
            builder.appendQueryParameter(key, config[key])
        }
        return builder.build().toString()
    }
}
