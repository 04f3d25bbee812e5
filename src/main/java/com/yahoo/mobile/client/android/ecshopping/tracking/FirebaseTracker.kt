/*
 * Sends analytics events to Firebase Analytics through one object that holds the Firebase
 * instance. logScreen adds default screen fields to a bundle, then hands it to logEvent. logEvent
 * logs the event and, in debug or dogfood builds, also prints the bundle. The object's init
 * registers an account listener, so the Firebase user id follows the active account's guid from
 * then on. Value and Param hold the strings and codes used as bundle keys and values.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountChangedListener
import java.util.Calendar
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object FirebaseTracker {
    private val TAG = "FirebaseTracker"

    object Value {

        //Property
        const val PROPERTY_SHOPPING = "shopping"
        const val PROPERTY_STORE = "store"

        // category
        const val ITEM_PAGE = "itempage"
        const val ITEM_PAGE_COMBO = "combo"
        const val COUPON = "coupon"
        const val STORE_PROMOTION = "store_promotion"
        const val SELLER_SHOPPING = "shopping"
        const val ON_SALE = "onsale"


        const val SCREEN_NAME_DEFAULT = "Yahoo奇摩購物中心"

        const val NORMAL_SHOPPING_ITEM_PAGE = 0
        const val PCDIY_SHOPPING_ITEM_PAGE = 1
        const val N_SELECT_M_ITEM_PAGE = 2
    }

    object Param {
        const val PROPERTY = "property"
        const val CATEGORY = "category"
        const val CATEGORY_2 = "category_2"
        const val CATEGORY_3 = "category_3"
        const val CATEGORY_4 = "category_4"
        const val SUPPLIER = "supplier"

        const val PAGE_TYPE = "page_type"
        const val CONTENT_GROUP = "content_group"
        const val ITEM_TYPE = "item_type"

        const val BUSINESS_UNIT = "business_unit"
        const val HOUR_OF_DAY = "hour_of_day"
    }

    /**
     * Property initializers run before the init block, so the instance exists before the account
     * listener can call updateTrackerUserId.
     */
    private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    private fun appendDefaultScreenTracking(bundle: Bundle, pageName: YI13NTracker.ScreenName): Bundle {
        // Every screen view carries the same fixed screen name. Screens are told apart only by
        // SCREEN_CLASS, which holds the spaceId as a string.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, Value.SCREEN_NAME_DEFAULT)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, pageName.spaceId.toString())

        // The bundle is changed in place and also returned, so a Bundle the caller passes to
        // logScreen ends up holding these keys too.
        bundle.putString(Param.BUSINESS_UNIT, "shopping")
        // The hour comes from the device's default time zone in 24-hour form, so 14:30 is sent as
        // "14".
        bundle.putString(Param.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY).toString())
        return bundle
    }

    @JvmStatic
    @JvmOverloads
    fun logEvent(eventName: String, bundle: Bundle? = null) {
        // The event is always sent, and printing happens afterwards only in debug or dogfood
        // builds. A null bundle sends the event with no parameters.
        firebaseAnalytics.logEvent(eventName, bundle)
        if (ECShoppingApplication.isDebugOrDogfood()) {
            printBundle(eventName, bundle)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logScreen(screenName: YI13NTracker.ScreenName, params:Bundle = Bundle()) {
        val paramWithScreenName = appendDefaultScreenTracking(params, screenName)
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, paramWithScreenName)
    }

    private fun printBundle(eventName: String, data: Bundle?) {
        if (data != null) {
            Log.d(TAG, "logEvent: $eventName to $data")
        } else {
            Log.d(TAG, "logEvent: $eventName with no bundle value")
        }
    }

    private fun updateTrackerUserId() {
        val accountManager = ShpAccountManager.getInstance()
        val guid = accountManager.getActiveAccountGuid()
        // After a logout the guid can be null, and passing null clears the Firebase user id.
        firebaseAnalytics.setUserId(guid)
        Log.d(TAG, "setGUID: ${guid?.let { it } ?: "null, user logout"}")
    }

    fun setUserProperty(name: String, value: String) {
        // When nobody is logged in, the property is dropped, not kept for later.
        if (!ShpAccountManager.getInstance().isLogin()) {
            return
        }
        firebaseAnalytics.setUserProperty(name, value)
        Log.d(TAG, "setUserProperty: $name to $value")
    }

    init {
        // This runs once, when the object is first used. The user id is set only when the active
        // account changes, not when the object starts up.
        ShpAccountManager.getInstance().addAccountChangedListener(object : ECSuperAccountChangedListener {
            override fun onUpdateCurrentActiveAccount(oldAccount: IAccount?, newAccount: IAccount?, notYetSignIn: Boolean) {
                FirebaseTracker.updateTrackerUserId()
            }
        })
    }

}
