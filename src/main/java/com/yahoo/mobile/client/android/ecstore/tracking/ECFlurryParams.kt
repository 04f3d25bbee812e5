/*
 * Builds the key/value parameters for a Store tracking event on top of ECSuperEventParams. Each
 * property delegates to a BooleanArg, StringArg or IntArg bound to a fixed key, so assigning the
 * property records a value under that key with the given write strategy. Fluent setters,
 * setScreenName and setTest return this so calls can be chained after construction. The init block
 * stamps every instance with the Store host property and with the login state read when the object
 * is created.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.bucket.StoBucketType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperEventParams
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

open class ECFlurryParams : ECSuperEventParams() {
    /**
     * Holds the login state taken once in init; it does not follow a later sign-in or sign-out on
     * the same instance.
     */
    var loginStatus           by BooleanArg ("login_status")

    var screenNameStr         by StringArg  ("screen_name", WriteArgStrategy.PutIfNotEmpty)
    var landingScreen         by StringArg  ("landing_screen", WriteArgStrategy.PutIfNotEmpty)
    var uriTag                by StringArg  ("uri_tag", WriteArgStrategy.PutIfNotEmpty)
    var referral              by StringArg  ("referral", WriteArgStrategy.PutIfNotEmpty)
    /**
     * The only integer argument here, and the only one using PutOrNotAvailable rather than
     * PutIfNotEmpty.
     */
    var linkPosition          by IntArg     ("link_position", WriteArgStrategy.PutOrNotAvailable)
    var targetId              by StringArg  ("target_id", WriteArgStrategy.PutIfNotEmpty)
    var targetName            by StringArg  ("target_name", WriteArgStrategy.PutIfNotEmpty)
    var targetState           by StringArg  ("target_state", WriteArgStrategy.PutIfNotEmpty)
    var targetType            by StringArg  ("target_type", WriteArgStrategy.PutIfNotEmpty)
    var contentLevel          by StringArg  ("content_level", WriteArgStrategy.PutIfNotEmpty)
    var contentUrl            by StringArg  ("content_url", WriteArgStrategy.PutIfNotEmpty)
    /**
     * Property names and keys differ here: contentStoreId writes content_store, and the next two
     * write content_cat and content_catpath.
     */
    var contentStoreId        by StringArg  ("content_store", WriteArgStrategy.PutIfNotEmpty)
    var contentCategory       by StringArg  ("content_cat", WriteArgStrategy.PutIfNotEmpty)
    var contentCategoryPath   by StringArg  ("content_catpath", WriteArgStrategy.PutIfNotEmpty)
    var searchKeyword         by StringArg  ("search_keyword", WriteArgStrategy.PutIfNotEmpty)
    var num: String? by StringArg ("num", WriteArgStrategy.PutIfNotEmpty)
    /**
     * Keys with a leading underscore (_req, _ad_req) keep it in the written key, while the
     * property names drop it.
     */
    var requestId by StringArg ("_req", WriteArgStrategy.PutIfNotEmpty)
    var adReq by StringArg ("_ad_req", WriteArgStrategy.PutIfNotEmpty)
    var ad by StringArg ("ad", WriteArgStrategy.PutIfNotEmpty)
    var ccode by StringArg("ccode", WriteArgStrategy.PutIfNotEmpty)
    var appName by StringArg("app_name", WriteArgStrategy.PutIfNotEmpty)
    var msgTxt by StringArg("msg_txt", WriteArgStrategy.PutIfNotEmpty)
    var seller by StringArg("seller", WriteArgStrategy.PutIfNotEmpty)

    /**
     * Sets both the screen_name argument and the inherited spaceId from one screen object; a null
     * name assigns null to both rather than keeping earlier values.
     */
    fun setScreenName (name: ECSuperScreenName?): ECFlurryParams {
        screenNameStr = name?.name
        spaceId = name?.spaceId
        return this
    }

    /**
     * The test name itself becomes the parameter key, with the bucket's configValue as its value;
     * for example, setTest(name, bucket) records name -> bucket.configValue.
     */
    fun setTest (testName: String, bucketType: StoBucketType): ECFlurryParams  {
        return setTest (testName, bucketType.configValue)
    }

    fun setTest (testName: String, value: String?): ECFlurryParams  {
        // Writes directly under testName rather than through a delegated argument, so the caller
        // chooses the key.
        putIfNotBlank(testName, value)
        return this
    }

    // Fluent setters for single params. Their JVM names differ from the property setters, so
    // callers can chain them (e.g. setTargetName(a).setLinkPosition(1)).

    @JvmName("withLinkName")
    fun setLinkName(linkName: String?): ECFlurryParams {
        // linkName is not declared in this class and is set on the base type's property.
        this.linkName = linkName
        return this
    }

    @JvmName("withLinkPosition")
    fun setLinkPosition(linkPosition: Int?): ECFlurryParams {
        this.linkPosition = linkPosition
        return this
    }

    @JvmName("withTargetId")
    fun setTargetId(targetId: String?): ECFlurryParams {
        this.targetId = targetId
        return this
    }

    @JvmName("withTargetName")
    fun setTargetName(targetName: String?): ECFlurryParams {
        this.targetName = targetName
        return this
    }

    @JvmName("withTargetState")
    fun setTargetState(targetState: String?): ECFlurryParams {
        this.targetState = targetState
        return this
    }

    @JvmName("withTargetType")
    fun setTargetType(targetType: String?): ECFlurryParams {
        this.targetType = targetType
        return this
    }

    @JvmName("withContentId")
    fun setContentId(contentId: String?): ECFlurryParams {
        // contentId, contentName and contentType, like linkName, are not declared here and are
        // written through the base type's properties.
        this.contentId = contentId
        return this
    }

    @JvmName("withContentName")
    fun setContentName(contentName: String?): ECFlurryParams {
        this.contentName = contentName
        return this
    }

    @JvmName("withContentType")
    fun setContentType(contentType: String?): ECFlurryParams {
        this.contentType = contentType
        return this
    }

    @JvmName("withContentStoreId")
    fun setContentStoreId(contentStoreId: String?): ECFlurryParams {
        this.contentStoreId = contentStoreId
        return this
    }

    @JvmName("withContentCategoryPath")
    fun setContentCategoryPath(contentCategoryPath: String?): ECFlurryParams {
        this.contentCategoryPath = contentCategoryPath
        return this
    }

    @JvmName("withUriTag")
    fun setUriTag(uriTag: String?): ECFlurryParams {
        this.uriTag = uriTag
        return this
    }

    @JvmName("withReferral")
    fun setReferral(referral: String?): ECFlurryParams {
        this.referral = referral
        return this
    }

    @JvmName("withLandingScreen")
    fun setLandingScreen(landingScreen: String?): ECFlurryParams {
        this.landingScreen = landingScreen
        return this
    }

    @JvmName("withScreenNameStr")
    fun setScreenNameStr(screenNameStr: String?): ECFlurryParams {
        this.screenNameStr = screenNameStr
        return this
    }

    @JvmName("withNum")
    fun setNum(num: String?): ECFlurryParams {
        this.num = num
        return this
    }

    @JvmName("withRequestId")
    fun setRequestId(requestId: String?): ECFlurryParams {
        this.requestId = requestId
        return this
    }

    @JvmName("withAdReq")
    fun setAdReq(adReq: String?): ECFlurryParams {
        this.adReq = adReq
        return this
    }

    @JvmName("withAd")
    fun setAd(ad: String?): ECFlurryParams {
        this.ad = ad
        return this
    }

    @JvmName("withCcode")
    fun setCcode(ccode: String?): ECFlurryParams {
        this.ccode = ccode
        return this
    }

    @JvmName("withAppName")
    fun setAppName(appName: String?): ECFlurryParams {
        this.appName = appName
        return this
    }

    @JvmName("withSeller")
    fun setSeller(seller: String?): ECFlurryParams {
        this.seller = seller
        return this
    }

    /**
     * This block is placed after all delegated property declarations. Kotlin runs initializers in
     * source order, so moving it above them would assign loginStatus before its delegate exists.
     */
    init {
        hostProperty = ECSuperProperty.Store
        // Reads the account manager singleton at construction time, so each new params object
        // reflects the login state at that moment.
        loginStatus = StoAccountManager.getInstance().isLogin()
    }
}
