/*
 * Holds the shopping module's Firebase tracking vocabulary and keeps the tracker's user id matched
 * to the active account. Value supplies fixed strings such as the screen name and business unit
 * that shpEvent and shpScreenView send with every event. Param supplies the custom keys that those
 * builders write next to the standard FirebaseAnalytics keys. Event names custom events. The
 * object's init block registers an account listener that pushes the active account's guid to
 * ECSuperFirebaseTracker, and setUserProperty forwards properties only while logged in.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountChangedListener
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFirebaseTracker

/**
 * The init block runs only when this outer object is first initialized, for example on the first
 * setUserProperty call. Reading the nested constants does not trigger it, since const values are
 * inlined. Until then, account changes do not update the tracker's user id.
 */
object ShpFirebaseTracker {
    private const val TAG = "ShpFirebaseTracker"

    object Value {
        /**
         * Every shopping event and screen view uses this as its screen name, so screens are told
         * apart only by the spaceId text sent as the screen class.
         */
        const val SCREEN_NAME_DEFAULT = "Example Mall"
        const val PROPERTY_SHOPPING = "shopping"
        const val PROPERTY_STORE = "store"
        const val ITEM_MAIN = "item_main"
        const val ITEM_SLIDESHOW = "item_slideshow"
        const val FRONTPAGE = "frontpage"
        const val FRONTPAGE_AI = "frontpage_ai"
        const val FRONTPAGE_BANNER = "frontpage_banner"
        const val FRONTPAGE_BESTBUY = "frontpage_bestbuy"
        const val FRONTPAGE_BRANDS = "frontpage_brands"
        const val FRONTPAGE_COUPON = "frontpage_coupon"
        const val FRONTPAGE_CREDITCARD = "frontpage_creditcard"
        const val FRONTPAGE_FLAGSHIP = "frontpage_flagship"
        const val FRONTPAGE_FLASHSALE = "frontpage_flashsale"
        const val FRONTPAGE_HOTSALE = "frontpage_hotsale"
        const val FRONTPAGE_MARKETINGAD = "frontpage_marketingAd"
        const val FRONTPAGE_MARKETINGTOPIC = "frontpage_marketingTopic"
        const val FRONTPAGE_MARQUEES = "frontpage_marquees"
        const val FRONTPAGE_NIGHTTIMESALES = "frontpage_nighttimesales"
        const val FRONTPAGE_PROMOTION = "frontpage_promotion"
        const val FRONTPAGE_SHOPDAILY = "frontpage_shopdaily"
        const val FRONTPAGE_SHORTCUT = "frontpage_shortcut"
        const val FRONTPAGE_STORE = "frontpage_store"
        const val FRONTPAGE_TOPIC = "frontpage_topic"
        const val FRONTPAGE_TOTALLOOK = "frontpage_totallook"
        const val FRONTPAGE_YOUMAYLIKE = "frontpage_youmaylike"
        const val ON_SALE = "onsale"
        const val STORE_PROMOTION = "store_promotion"
        const val ITEM_PAGE = "itempage"
        const val ITEM_PAGE_COMBO = "combo"
        const val ZERO = "0"
        const val MORE = "more"
        const val RECEIVE = "receive"
        const val SELLER_SHOPPING = "shopping"
        const val BANK = "bank"
        const val COUPON = "coupon"

        /** 一般購物車商品頁 */
        const val NORMAL_SHOPPING_ITEM_PAGE = "0"
        /** PCDIY購物車商品頁 */
        const val PCDIY_SHOPPING_ITEM_PAGE = "1"
        /** N取M商品賣場商品頁 */
        const val N_SELECT_M_ITEM_PAGE = "2"
        /** 廣告商品(首頁輪播、NT 結, slideshow of pdp). */
        const val BANNER = "banner"
        const val MAIN = "main"
    }

    object Param {
        /**
         * 行銷活動文案
         */
        const val PROMOTION_URL = "promotion_url"
        /**
         * 折扣 ID
         */
        const val COUPON_ID = "coupon_id"
        const val BUSINESS_UNIT = "business_unit"
        const val HOUR_OF_DAY = "hour_of_day"

        /**
         * shpScreenView always writes this key, while the optional keys below are written only
         * when their argument is non-null.
         */
        const val CONTENT_GROUP = "content_group"
        /**
         * 頁面類型, 例如商品頁型：0 14大賣場
         */
        const val PAGE_TYPE = "page_type"
        /**
         * 商品類型: item_slideshow
         */
        const val ITEM_TYPE = "item_type"
        /**
         * 賣家
         */
        const val SUPPLIER = "supplier"
        /**
         * 門市類別
         */
        const val STORE_CATEGORY = "store_category"
        const val CATEGORY = "category"
        const val CATEGORY_2 = "category_2"
        const val CATEGORY_3 = "category_3"
        const val CATEGORY_4 = "category_4"

        /**
         * 信用卡類別
         */
        const val CREDIT_CARD = "credit_card"
        /**
         * 頁面屬性
         */
        const val PROPERTY = "property"
    }

    object Event {
        /**
         * Click MKT ads on credit card page
         */
        const val CLICK_CREDITCARD_PROMOTION = "click_creditcard_promotion"
        const val COLLECT_COUPON = "collect_coupon"
    }
    init {
        ShpAccountManager.getInstance().addAccountChangedListener(object : ECSuperAccountChangedListener {
            // Runs on every active-account update, whether or not it is a switch. The old and new
            // accounts passed in are ignored; the guid is reread from the manager.
            override fun onUpdateCurrentActiveAccount(
                    oldAccount: IAccount?,
                    newAccount: IAccount?,
                    isSwitchAccount: Boolean
            ) {
                updateTrackerUserId()
            }
        })
    }

    private fun updateTrackerUserId() {
        // Reads the guid at the moment of the callback, so the tracker gets whatever account the
        // manager reports as active after the update.
        val activeAccountGuid = ShpAccountManager.getInstance().activeAccountGuid
        ECSuperFirebaseTracker.setUserId(activeAccountGuid)
    }

    /**
     * Sets a user property, only while a user is logged in.
     */
    fun setUserProperty(name: String, value: String) {
        // Login is checked on every call. A property set while logged out is dropped, not kept, so
        // callers must set it again after login.
        if (!ShpAccountManager.getInstance().isLogin) {
            return
        }
        ECSuperFirebaseTracker.setUserProperty(name, value)
    }


}
