package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.bucket.StoBucketType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperEventParams
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * Every instance is tagged with the Store host property and the login state read once at
 * construction, so a later sign-in or sign-out does not update an existing params object.
 */
open class ECFlurryParams : ECSuperEventParams() {
    var loginStatus           by BooleanArg ("login_status")

    var screenNameStr         by StringArg  ("screen_name", WriteArgStrategy.PutIfNotEmpty)
    var landingScreen         by StringArg  ("landing_screen", WriteArgStrategy.PutIfNotEmpty)
    var uriTag                by StringArg  ("uri_tag", WriteArgStrategy.PutIfNotEmpty)
    var referral              by StringArg  ("referral", WriteArgStrategy.PutIfNotEmpty)
    /**
     * Unlike the string args, link_position is written even when unset, using the not-available
     * strategy instead of being dropped.
     */
    var linkPosition          by IntArg     ("link_position", WriteArgStrategy.PutOrNotAvailable)
    var targetId              by StringArg  ("target_id", WriteArgStrategy.PutIfNotEmpty)
    var targetName            by StringArg  ("target_name", WriteArgStrategy.PutIfNotEmpty)
    var targetState           by StringArg  ("target_state", WriteArgStrategy.PutIfNotEmpty)
    var targetType            by StringArg  ("target_type", WriteArgStrategy.PutIfNotEmpty)
    var contentLevel          by StringArg  ("content_level", WriteArgStrategy.PutIfNotEmpty)
    var contentUrl            by StringArg  ("content_url", WriteArgStrategy.PutIfNotEmpty)
    var contentStoreId        by StringArg  ("content_store", WriteArgStrategy.PutIfNotEmpty)
    var contentCategory       by StringArg  ("content_cat", WriteArgStrategy.PutIfNotEmpty)
    var contentCategoryPath   by StringArg  ("content_catpath", WriteArgStrategy.PutIfNotEmpty)
    var searchKeyword         by StringArg  ("search_keyword", WriteArgStrategy.PutIfNotEmpty)
    var num: String? by StringArg ("num", WriteArgStrategy.PutIfNotEmpty)
    var requestId by StringArg ("_req", WriteArgStrategy.PutIfNotEmpty)
    var adReq by StringArg ("_ad_req", WriteArgStrategy.PutIfNotEmpty)
    var ad by StringArg ("ad", WriteArgStrategy.PutIfNotEmpty)
    var ccode by StringArg("ccode", WriteArgStrategy.PutIfNotEmpty)
    var appName by StringArg("app_name", WriteArgStrategy.PutIfNotEmpty)
    var msgTxt by StringArg("msg_txt", WriteArgStrategy.PutIfNotEmpty)
    var seller by StringArg("seller", WriteArgStrategy.PutIfNotEmpty)

    /**
     * A null screen name clears both screen_name and the space id together, so the two never come
     * from different screens.
     */
    fun setScreenName (name: ECSuperScreenName?): ECFlurryParams {
        screenNameStr = name?.name
        setSpaceId (name?.spaceId)
        return this
    }

    /**
     * The test is reported under its own name as the key, with the bucket's config value as the
     * value.
     */
    fun setTest (testName: String, bucketType: StoBucketType): ECFlurryParams  {
        return setTest (testName, bucketType.configValue)
    }

    fun setTest (testName: String, value: String?): ECFlurryParams  {
        // A blank or null value leaves the key out entirely rather than sending an empty bucket.
        putIfNotBlank(testName, value)
        return this
    }

    init {
        setHostProperty(ECSuperProperty.Store)
        loginStatus = StoAccountManager.getInstance().isLogin()
    }
}
