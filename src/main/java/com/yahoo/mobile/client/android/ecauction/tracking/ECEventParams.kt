package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperEventParams
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * Event parameters used for tracking events in EC mobile application.
 */
open class ECEventParams : ECSuperEventParams() {
    companion object {
        /**
         * Replaces any existing "property" entry and returns the same map for chaining.
         */
        fun MutableMap<String, String>.appendProperty(property: String): MutableMap<String, String> {
            put("property", property)
            return this
        }

        fun create(eventParams: Map<String, Any?>?): ECEventParams {
            // A null map yields params that hold only what the constructor sets.
            return ECEventParams().also { res ->
                eventParams?.forEach { (k, v) ->
                    res.put(k, v)
                }
            }
        }

        fun mergeEventParams(
            vararg eventParams: ECEventParams
        ): ECEventParams {
            return when {
                eventParams.isEmpty() -> ECEventParams()
                // A single argument is returned as the same instance, not a copy, so later writes
                // to the result also change that argument.
                eventParams.size == 1 -> eventParams[0]
                else -> ECEventParams().also {
                    // Params are copied in argument order, so on a duplicate key the value from
                    // the later argument wins.
                    eventParams.forEach { params ->
                        params.forEach { (k, v) ->
                            it.put(k, v)
                        }
                    }
                }
            }
        }
    }

    // Integer argument that is only written when the value is not negative
    class PositiveIntArg(
        key: String,
        writeStrategy: WriteArgStrategy = WriteArgStrategy.Default
    ) : Arg<Int?, String?>(
        key,
        { int -> int?.takeIf { it >= 0 }?.toString() },
        { str -> (str as? String)?.toIntOrNull() },
        writeStrategy,
    )

    var targetId by StringArg("target_id", WriteArgStrategy.PutOrNotAvailable)

    var targetName by StringArg("target_name", WriteArgStrategy.PutOrNotAvailable)

    var targetStatus by StringArg("target_status", WriteArgStrategy.PutOrNotAvailable)

    var targetType by StringArg("target_type", WriteArgStrategy.PutOrNotAvailable)

    var targetSeller by StringArg("target_seller", WriteArgStrategy.PutOrNotAvailable)

    var targetCatPath by StringArg("target_catpath", WriteArgStrategy.PutOrNotAvailable)

    var slk by StringArg("slk")

    var linkPosition by PositiveIntArg("link_position", WriteArgStrategy.PutOrNotAvailable)

    var linkCount by PositiveIntArg("link_count", WriteArgStrategy.PutOrNotAvailable)

    var contentSeller by StringArg("content_seller", WriteArgStrategy.PutOrNotAvailable)

    var contentCatPath by StringArg("content_catpath", WriteArgStrategy.PutOrNotAvailable)

    open var position by PositiveIntArg("position", WriteArgStrategy.PutOrNotAvailable)

    var loginStatus by BooleanArg("login_status")

    var landingScreen by StringArg("landing_screen", WriteArgStrategy.PutOrNotAvailable)

    open var ccode by StringArg("ccode", WriteArgStrategy.PutOrNotAvailable)

    open var req by StringArg("_req", WriteArgStrategy.PutOrNotAvailable)

    var status by StringArg("status", WriteArgStrategy.PutOrNotAvailable)

    var ecid by StringArg("ECID", WriteArgStrategy.PutOrNotAvailable)

    var num by IntArg("num")

    var msgTxt by StringArg("msg_txt")

    var numViewedUnique by IntArg("num_viewed_unique")

    var numViewed by IntArg("num_viewed")

    var uriFormat by StringArg("uri_format", WriteArgStrategy.PutOrNotAvailable)

    var uriTag by StringArg("uri_format", WriteArgStrategy.PutOrNotAvailable)

    var video by StringArg("video", WriteArgStrategy.PutOrNotAvailable)

    var multiPrice by IntArg("multiprice")

    init {
        // Runs for every instance, so params built by create and mergeEventParams also carry the
        // Auction host property.
        hostProperty = ECSuperProperty.Auction
    }

    // Public APIs (fluent interfaces)

    // Fluent setters for single params. Their JVM names differ from the property setters, so
    // Kotlin callers can chain them (e.g. setTargetName(a).setLinkPosition(1)).

    @JvmName("withLinkName")
    fun setLinkName(linkName: String?): ECEventParams {
        this.linkName = linkName
        return this
    }

    @JvmName("withLinkPosition")
    fun setLinkPosition(linkPosition: Int?): ECEventParams {
        this.linkPosition = linkPosition
        return this
    }

    @JvmName("withTargetId")
    fun setTargetId(targetId: String?): ECEventParams {
        this.targetId = targetId
        return this
    }

    @JvmName("withTargetName")
    fun setTargetName(targetName: String?): ECEventParams {
        this.targetName = targetName
        return this
    }

    @JvmName("withTargetStatus")
    fun setTargetStatus(targetStatus: String?): ECEventParams {
        this.targetStatus = targetStatus
        return this
    }

    @JvmName("withTargetType")
    fun setTargetType(targetType: String?): ECEventParams {
        this.targetType = targetType
        return this
    }

    @JvmName("withTargetSeller")
    fun setTargetSeller(targetSeller: String?): ECEventParams {
        this.targetSeller = targetSeller
        return this
    }

    @JvmName("withTargetCatPath")
    fun setTargetCatPath(targetCatPath: String?): ECEventParams {
        this.targetCatPath = targetCatPath
        return this
    }

    @JvmName("withContentId")
    fun setContentId(contentId: String?): ECEventParams {
        this.contentId = contentId
        return this
    }

    @JvmName("withContentName")
    fun setContentName(contentName: String?): ECEventParams {
        this.contentName = contentName
        return this
    }

    @JvmName("withPosition")
    fun setPosition(position: Int?): ECEventParams {
        this.position = position
        return this
    }

    @JvmName("withCcode")
    fun setCcode(ccode: String?): ECEventParams {
        this.ccode = ccode
        return this
    }

    @JvmName("withReq")
    fun setReq(req: String?): ECEventParams {
        this.req = req
        return this
    }

    @JvmName("withStatus")
    fun setStatus(status: String?): ECEventParams {
        this.status = status
        return this
    }

    @JvmName("withLandingScreen")
    fun setLandingScreen(landingScreen: String?): ECEventParams {
        this.landingScreen = landingScreen
        return this
    }

    fun setCurrentScreenName(): ECEventParams {
        return setScreenName(ECSuperFlurryTracker.currentScreenName)
    }

    fun setScreenName(screenName: String?): ECEventParams {
        // An empty screen name is passed on as null, the same as a missing one.
        this.screenName = screenName?.takeIf { it.isNotEmpty() }
        return this
    }

    fun setScreenName(screenName: ECSuperScreenName?): ECEventParams {
        // An empty screen name is passed on as null, the same as a missing one.
        val scrNameStr = screenName?.name?.takeIf { it.isNotEmpty() }
        this.screenName = scrNameStr
        return this
    }

    open fun setTarget(targetId: String?, targetName: String?, targetStatus: String?): ECEventParams {
        this.targetId = targetId
        this.targetName = targetName
        this.targetStatus = targetStatus
        return this
    }

    /**
     * Leaves targetStatus as it was, unlike the three-argument overload.
     */
    fun setTarget(targetId: String?, targetName: String?): ECEventParams {
        this.targetId = targetId
        this.targetName = targetName
        return this
    }

    fun setContent(contentId: String?, contentName: String?): ECEventParams {
        this.contentId = contentId
        this.contentName = contentName
        return this
    }

    fun setLoginStatus(): ECEventParams {
        // Captures the login state at call time, so a later login or logout does not update these
        // params.
        this.loginStatus = AucAccountManager.getInstance().isLogin()
        return this
    }

    fun setNotificationCheckStatus(): ECEventParams {
        val notificationEnable = PreferenceUtils.getPrefNotificationEnabled()

        this.status = buildString {
            // Bits are emitted from the lowest upward, one per position below the bound,
            // comma-separated. With a bound of 3 and a stored value of 6 (binary 110), the status
            // is "0,1,1".
            for (i in 0 until ECNotificationManager.notificationEnableMostSignificantBit) {
                if (i != 0) {
                    append(",")
                }
                append((notificationEnable shr i) and 1)
            }
        }
        return this
    }

    fun setVideo(itemVideoPlay: FlurryTracker.ItemVideoPlay?): ECEventParams {
        // A null argument clears video rather than leaving the earlier value.
        video = when (itemVideoPlay) {
            FlurryTracker.ItemVideoPlay.NOVIDEO -> "novideo"
            FlurryTracker.ItemVideoPlay.VIDEOPLAY -> "videoplay"
            FlurryTracker.ItemVideoPlay.VIDEONOPLAY -> "videonoplay"
            else -> null
        }
        return this
    }

    fun setUriFormat(uriFormat: String?, uriTag: String?): ECEventParams {
        this.uriFormat = uriFormat
        this.uriTag = uriTag
        return this
    }

    fun setNumViews(numViewedUnique: Int, numViewed: Int): ECEventParams {
        this.numViewedUnique = numViewedUnique
        this.numViewed = numViewed
        return this
    }

    fun setMultiPrice(isMultiPrice: Boolean): ECEventParams {
        // The flag is stored as 1 or 0, not as a boolean.
        this.multiPrice = if (isMultiPrice) 1 else 0
        return this
    }

    fun setExperiment(param: String, value: String?): ECEventParams {
        // The key is written as given, so it replaces any typed argument that uses the same key.
        this.put(param, value)
        return this
    }

}
