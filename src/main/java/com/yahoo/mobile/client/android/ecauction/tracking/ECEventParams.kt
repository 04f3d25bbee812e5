/*
 * Holds the auction app's tracking parameters as a key/value set built on ECSuperEventParams. Each
 * property is delegated to an arg descriptor stored under a fixed key, and each fluent setter
 * returns the same instance, so one call chain fills one event. The companion builds instances
 * from a plain map or merges several, and later entries override earlier ones. A few setters read
 * app state at call time: the current screen, the login state and the notification preference
 * bits. The aliases for older screens only forward to the core setters, so their behaviour comes
 * from whichever setter they call.
 */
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
         * Writes the value under the fixed key "property" and returns the same map so calls can be
         * chained. An existing "property" entry is overwritten.
         */
        fun MutableMap<String, String>.appendProperty(property: String): MutableMap<String, String> {
            put("property", property)
            return this
        }

        /**
         * Copies each entry with put into a fresh instance, so a null map gives an instance that
         * holds only what init sets.
         */
        fun create(eventParams: Map<String, Any?>?): ECEventParams {
            return ECEventParams().also { res ->
                eventParams?.forEach { (k, v) ->
                    res.put(k, v)
                }
            }
        }

        /** True for a null or empty value, which the older screens send as "na". */
        @JvmStatic
        fun isEmptyValue(value: String?): Boolean = value.isNullOrEmpty()

        fun mergeEventParams(
            vararg eventParams: ECEventParams
        ): ECEventParams {
            // An empty call returns a fresh instance. A single argument comes back as the very
            // same object, not a copy, so changing the result also changes that argument.
            return when {
                eventParams.isEmpty() -> ECEventParams()
                eventParams.size == 1 -> eventParams[0]
                else -> ECEventParams().also {
                    // Entries are put in argument order, so on a duplicate key the last argument
                    // wins. For example, merging a{x=1} with b{x=2, y=3} gives {x=2, y=3}.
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

    /**
     * Each target_* property reads and writes its value under the quoted key through the delegate.
     * The setTarget* setters and the aliases below are the usual way these get filled.
     */
    var targetId by StringArg("target_id", WriteArgStrategy.PutOrNotAvailable)

    var targetName by StringArg("target_name", WriteArgStrategy.PutOrNotAvailable)

    var targetStatus by StringArg("target_status", WriteArgStrategy.PutOrNotAvailable)

    var targetType by StringArg("target_type", WriteArgStrategy.PutOrNotAvailable)

    var targetSeller by StringArg("target_seller", WriteArgStrategy.PutOrNotAvailable)

    var targetCatPath by StringArg("target_catpath", WriteArgStrategy.PutOrNotAvailable)

    /**
     * Unlike most string fields, slk uses the default write strategy.
     */
    var slk by StringArg("slk")

    /**
     * Goes through PositiveIntArg, so a negative value is written as null. For example, -1 gives
     * null, 0 gives "0" and 7 gives "7". Reading back parses the stored string with toIntOrNull.
     */
    var linkPosition by PositiveIntArg("link_position", WriteArgStrategy.PutOrNotAvailable)

    var linkCount by PositiveIntArg("link_count", WriteArgStrategy.PutOrNotAvailable)

    var contentSeller by StringArg("content_seller", WriteArgStrategy.PutOrNotAvailable)

    var contentCatPath by StringArg("content_catpath", WriteArgStrategy.PutOrNotAvailable)

    /**
     * Open so that subclasses can override it. setPosition writes through this property and
     * therefore uses any override.
     */
    open var position by PositiveIntArg("position", WriteArgStrategy.PutOrNotAvailable)

    /**
     * Filled by setLoginStatus from the account manager.
     */
    var loginStatus by BooleanArg("login_status")

    var landingScreen by StringArg("landing_screen", WriteArgStrategy.PutOrNotAvailable)

    open var ccode by StringArg("ccode", WriteArgStrategy.PutOrNotAvailable)

    /**
     * The stored key starts with an underscore ("_req"), unlike the property name.
     */
    open var req by StringArg("_req", WriteArgStrategy.PutOrNotAvailable)

    /**
     * This status field is shared by setStatus, setCondition and setNotificationCheckStatus, so
     * whichever of them is called last decides the value.
     */
    var status by StringArg("status", WriteArgStrategy.PutOrNotAvailable)

    var ecid by StringArg("ECID", WriteArgStrategy.PutOrNotAvailable)

    var num by IntArg("num")

    var msgTxt by StringArg("msg_txt")

    var numViewedUnique by IntArg("num_viewed_unique")

    var numViewed by IntArg("num_viewed")

    var uriFormat by StringArg("uri_format", WriteArgStrategy.PutOrNotAvailable)

    var uriTag by StringArg("uri_tag", WriteArgStrategy.PutOrNotAvailable)

    var video by StringArg("video", WriteArgStrategy.PutOrNotAvailable)

    /**
     * Holds 1 or 0, set from a boolean by setMultiPrice.
     */
    var multiPrice by IntArg("multiprice")

    init {
        // Runs for every instance, including those made by create and mergeEventParams, so each
        // one carries the Auction host property.
        hostProperty = ECSuperProperty.Auction
    }

    // Public APIs (fluent interfaces)

    // Fluent setters for single params. Their JVM names differ from the property setters, so
    // Kotlin callers can chain them (e.g. setTargetName(a).setLinkPosition(1)).

    @JvmName("withLinkName")
    fun setLinkName(linkName: String?): ECEventParams {
        // linkName is not declared in this class. Like every setter here, this returns this, so
        // chains keep filling one object.
        this.linkName = linkName
        return this
    }

    @JvmName("withLinkPosition")
    fun setLinkPosition(linkPosition: Int?): ECEventParams {
        // A negative position is dropped to null by PositiveIntArg.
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
        // Reads the tracker's current screen name when called, so it stores a snapshot and does
        // not follow later screen changes.
        return setScreenName(ECSuperFlurryTracker.currentScreenName)
    }

    fun setScreenName(screenName: String?): ECEventParams {
        // An empty string is stored as null, so "" and null give the same result.
        this.screenName = screenName?.takeIf { it.isNotEmpty() }
        return this
    }

    fun setScreenName(screenName: ECSuperScreenName?): ECEventParams {
        // Uses the name of the screen-name object, and an empty name becomes null, just like the
        // string overload.
        val scrNameStr = screenName?.name?.takeIf { it.isNotEmpty() }
        this.screenName = scrNameStr
        return this
    }

    /**
     * Open, so subclasses may change this form. The two-argument form below leaves targetStatus
     * untouched and keeps any earlier value.
     */
    open fun setTarget(targetId: String?, targetName: String?, targetStatus: String?): ECEventParams {
        this.targetId = targetId
        this.targetName = targetName
        this.targetStatus = targetStatus
        return this
    }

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
        // Asks the account-manager singleton at call time, so the value reflects the login state
        // at the moment the event is built.
        this.loginStatus = AucAccountManager.getInstance().isLogin()
        return this
    }

    fun setNotificationCheckStatus(): ECEventParams {
        val notificationEnable = PreferenceUtils.getPrefNotificationEnabled()

        // Builds one comma-separated digit per notification bit, starting with the lowest bit. For
        // example, with a bit count of 3 and a preference value of 5 (binary 101), the result is
        // "1,0,1". With a value of 6 it is "0,1,1".
        this.status = buildString {
            // The count of bits comes from ECNotificationManager. If it is 0, the status becomes
            // an empty string.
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
        // Maps the three play states to fixed strings. A null input gives a null video.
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
        // Encodes the flag as 1 or 0. For example, true gives multiprice=1.
        this.multiPrice = if (isMultiPrice) 1 else 0
        return this
    }

    fun setExperiment(param: String, value: String?): ECEventParams {
        // Writes any key directly, so it can overwrite a named field that uses the same key.
        this.put(param, value)
        return this
    }

    // Builders of the older screens (Java). Each writes the current field that carries the same
    // meaning: what was clicked (label, option, element, ...) goes to link_name, the object acted
    // on (item, seller, listing, follow target) to target_id/target_name/target_status, where it
    // sits (store, category, view, section, ...) to content_*, positions to link_position and
    // screens/pages to screen_name.

    fun setLabel(label: String?): ECEventParams = setLinkName(label)

    fun withLabel(label: String?): ECEventParams = setLinkName(label)

    fun label(label: String?): ECEventParams = setLinkName(label)

    fun setOption(option: String?): ECEventParams = setLinkName(option)

    fun withOption(option: String?): ECEventParams = setLinkName(option)

    fun setElement(element: String?): ECEventParams = setLinkName(element)

    fun setHashtag(hashtag: String?): ECEventParams = setLinkName(hashtag)

    fun setChannel(channel: String?): ECEventParams = setLinkName(channel)

    fun putValue(value: String?): ECEventParams = setLinkName(value)

    fun clickFrom(from: String?): ECEventParams = setLinkName(from)

    fun setTutorialPage(page: String?): ECEventParams = setLinkName(page)

    /**
     * Changes only targetStatus and leaves the target id and name as they were.
     */
    fun setAction(action: String?): ECEventParams {
        this.targetStatus = action
        return this
    }

    fun putAction(targetId: String?, targetName: String?): ECEventParams = setTarget(targetId, targetName)

    /**
     * Open. The three-argument overload below does not call it; it goes straight to setTarget.
     */
    open fun setItem(itemId: String?, itemName: String?): ECEventParams = setTarget(itemId, itemName)

    fun setItem(itemId: String?, itemName: String?, action: String?): ECEventParams =
        setTarget(itemId, itemName, action)

    fun putItem(itemId: String?, itemName: String?): ECEventParams = setTarget(itemId, itemName)

    fun setProduct(productId: String?, productName: String?): ECEventParams = setTarget(productId, productName)

    fun withListing(listingId: String?, listingTitle: String?): ECEventParams = setTarget(listingId, listingTitle)

    fun listing(listingId: String?, listingTitle: String?): ECEventParams = setTarget(listingId, listingTitle)

    fun setIdAndName(id: String?, name: String?): ECEventParams = setTarget(id, name)

    fun withListingAction(listingId: String?, listingTitle: String?, action: String?): ECEventParams =
        setTarget(listingId, listingTitle, action)

    fun setFollowItem(itemId: String?, itemName: String?, action: String?): ECEventParams =
        setTarget(itemId, itemName, action)

    fun setFollowAction(id: String?, name: String?, action: String?): ECEventParams = setTarget(id, name, action)

    fun setSeller(sellerId: String?, sellerName: String?, action: String?): ECEventParams =
        setTarget(sellerId, sellerName, action)

    open fun setItemId(itemId: String?): ECEventParams = setTargetId(itemId)

    fun withTarget(targetName: String?): ECEventParams = setTargetName(targetName)

    fun title(title: String?): ECEventParams = setTargetName(title)

    /**
     * Forwards to the open setItemId, so a subclass override of setItemId also changes what this
     * does.
     */
    fun setProductId(productId: String?): ECEventParams = setItemId(productId)

    /**
     * Writes target_seller, not a target id.
     */
    open fun setSellerId(sellerId: String?): ECEventParams = setTargetSeller(sellerId)

    fun setCategoryPath(categoryPath: String?): ECEventParams = setTargetCatPath(categoryPath)

    fun setCategoryId(categoryId: String?): ECEventParams = setContentId(categoryId)

    /**
     * Writes msg_txt, which uses the default write strategy.
     */
    fun setText(text: String?): ECEventParams {
        this.msgTxt = text
        return this
    }

    /**
     * Shares the status field with setNotificationCheckStatus, so the later call overwrites the
     * earlier one.
     */
    fun setCondition(condition: String?): ECEventParams = setStatus(condition)

    fun setStore(storeId: String?, storeName: String?): ECEventParams = setContent(storeId, storeName)

    /**
     * The level becomes content_id as text. For example, level 2 with "Books" gives content_id "2"
     * and content_name "Books". A null level gives a null id.
     */
    fun setCategory(level: Int?, title: String?): ECEventParams = setContent(level?.toString(), title)

    fun setViewId(viewId: String?): ECEventParams = setContentId(viewId)

    fun setViewName(viewName: String?): ECEventParams = setContentName(viewName)

    fun setModelId(modelId: String?): ECEventParams = setContentId(modelId)

    fun setRankingTitle(title: String?): ECEventParams = setContentName(title)

    /**
     * Open. The keyword is stored as the content name.
     */
    open fun setKeyword(keyword: String?): ECEventParams = setContentName(keyword)

    /**
     * setSection and setAdType both write contentType, so the last one called wins.
     */
    open fun setSection(section: String?): ECEventParams {
        this.contentType = section
        return this
    }

    fun withSection(section: String?): ECEventParams = setSection(section)

    fun setAdType(adType: String?): ECEventParams {
        this.contentType = adType
        return this
    }

    fun withAdType(adType: String?): ECEventParams = setAdType(adType)

    /**
     * These index helpers take a non-null Int, but a negative value is still written as null by
     * PositiveIntArg.
     */
    fun putPosition(position: Int): ECEventParams = setLinkPosition(position)

    fun withIndex(index: Int): ECEventParams = setLinkPosition(index)

    fun position(position: Int): ECEventParams = setLinkPosition(position)

    /**
     * The unique count goes to num_viewed_unique and the total goes to num_viewed, in that order.
     */
    fun setViewCounts(uniqueCount: Int, totalCount: Int): ECEventParams = setNumViews(uniqueCount, totalCount)

    fun withViewCounts(uniqueCount: Int, totalCount: Int): ECEventParams = setNumViews(uniqueCount, totalCount)

    /**
     * These screen aliases share the rule that an empty name is stored as null.
     */
    fun setScreen(screenName: ECSuperScreenName?): ECEventParams = setScreenName(screenName)

    fun screen(screenName: ECSuperScreenName?): ECEventParams = setScreenName(screenName)

    fun screenName(screenName: String?): ECEventParams = setScreenName(screenName)

    fun putScreenName(screenName: String?): ECEventParams = setScreenName(screenName)

    fun setPage(page: String?): ECEventParams = setScreenName(page)

    fun withPage(page: String?): ECEventParams = setScreenName(page)

    /** The older one-value param (the viewer side, e.g. buyer or seller) as the target type. */
    fun addParam(param: String?): ECEventParams = setTargetType(param)

    /** The button (option) clicked, as the link name. */
    fun putButtonType(buttonType: String?): ECEventParams = setLinkName(buttonType)

    /**
     * Puts any value under any key. A key already set by a named property is overwritten.
     */
    fun putParam(key: String, value: Any?): ECEventParams {
        this.put(key, value)
        return this
    }

}
