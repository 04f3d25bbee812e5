/*
 * Holds the shared web vocabulary: host names, URL path segments, regular expressions whose
 * capture groups extract numeric or word IDs from URL paths, query-parameter keys and values,
 * cookie names and fixed URLs. Everything is a compile-time string except the two base hosts,
 * which are fetched from ShpEndpointManager on every read, and two immutable lists. Most path
 * constants have no leading slash, while several patterns require the path to begin with one.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import java.util.Collections

/**
 * Constants of web URLs.
 */
object ShpWebConstants {

    /**
     * A getter rather than a const, so each read returns whatever ShpEndpointManager reports at
     * that moment and cannot be used in annotations or other constant expressions.
     */
    val HOST_YAHOO_BASE
        get() = ShpEndpointManager.yahooHost

    /**
     * Re-read from ShpEndpointManager on each access, like HOST_YAHOO_BASE.
     */
    val HOST_FE_ECO_BASE
        get() = ShpEndpointManager.feEcoHost

    const val MAIN_DOMAIN_AUCTION = "bid.yahoo.com"
    const val MAIN_DOMAIN_BC = "tw.bc.yahoo.com"
    const val MAIN_DOMAIN_STORE = "mall.yahoo.com"

    const val PATH_LOGIN = "login"
    const val PATH_OUTSOURCING = "outsourcing"
    const val PATH_PCDIY = "gdsale/gdpcdiy.asp"
    const val PATH_WISH_LIST = "m/track/"
    const val PATH_WISH_LIST_2 = "pay/tracklist"
    const val PATH_WISH_LIST_3 = "pay/tracklist.aspx"
    const val PATH_MY_ACCOUNT = "myaccount/home"
    const val PATH_MY_ACCOUNT_2 = "usertool/myaccount.asp"
    const val PATH_BESTBUY = "bestbuy"
    const val PATH_BESTBUY_2 = "m/mobile.ashx"
    const val PATH_SEARCH = "search/shopping/product"
    const val PATH_SEARCH_2 = "product"
    const val PATH_SEARCH_3 = "search/product"

    const val PATH_CATEGORY = "cat"
    const val PATH_MAIN_CATEGORY = "maincategory"
    const val PATH_PRODUCT_ITEM = "gdsale/gdsale.asp"
    const val PATH_QTA_ITEM = "gdsale/gdqta.asp"
    const val PATH_PRODUCT_DETAILS = "gdsale/gdinfo.asp"

    const val PATH_MIP = "activity/onsale"
    const val PATH_GWP = "activity/onsale/gwp"
    const val PATH_COMBO_PACK = "activity/onsale/combo"
    const val PATH_BUY_FREE_ONE = "activity/onsale/cp"
    const val PATH_FLASH_SALE_LIST = "rushbuy"
    const val PATH_PRODUCT_ITEM_RUSHBUY = "rushbuy/product"
    const val PATH_SHOPPING_CART = "pay/shoppingcart.aspx"
    const val PATH_SHOPPING_CART_LIST = "morder/carts"
    /**
     * Unlike the neighbouring paths, this one starts with a slash, so joining it after a base that
     * ends in a slash yields a double slash.
     */
    const val PATH_SHOPPING_CART_SHARE = "/morder/shareCart"
    const val PATH_SHOPPING_CART_NEW = "checkout/preview"
    const val PATH_STORE_CART_NEW = "mcart/preview"
    const val PATH_USERTOOL = "usertool/qrycrm.asp"
    const val PATH_USERTOOL2 = "usertool/qryprocess02.asp"
    const val PATH_ORDER_LIST = "myaccount/orderlist"
    const val PATH_ORDER_LIST_2 = "m/usertool/myaccount"
    const val PATH_ORDER_LIST_3 = "morder/list"

    const val PATH_ORDER_DETAIL_SHOPPING = "myaccount/orderdetail"
    const val PATH_ORDER_DETAIL_STORE = "my/order/orderDetail"
    /**
     * Group 1 is the product ID; the greedy .* makes it take the last dash-number before .html,
     * e.g. "/gdsale/a-1-22.html" yields "22".
     */
    const val PATH_PATTERN_PRODUCT_ITEM_ZH = "^/gdsale/.*-(\\d+)\\.html$"
    /**
     * Not tied to a leading slash; "shoes-123-gdid" captures "123" as group 1.
     */
    const val PATH_PATTERN_PRODUCT_ITEM_ZH_NEW = "^.*-(\\d+)-gdid$"
    const val PATH_CLUSTER = "stdata"
    const val PATH_CATEGORY_TAXONOMY = "category"
    /**
     * Matches only a single numeric segment, so "/category/12_34" falls through to the mirror
     * pattern below.
     */
    const val PATH_PATTERN_CATEGORY_TAXONOMY = "^/category/(\\d+)$"
    /**
     * Two groups, e.g. "/category/12_34" gives "12" and "34".
     */
    const val PATH_PATTERN_CATEGORY_MIRROR = "^/category/(\\d+)_(\\d+)$"
    /**
     * Group 3 is one of the same four suffixes listed in QUERY_KEY_CATEGORIES; "bags-42-sub" gives
     * "bags", "42", "sub".
     */
    const val PATH_PATTERN_CATEGORY_ZH = "^(.+)-(\\d+)-(z|sub|catid|catitemid)$"
    /**
     * \w+ excludes slashes, so "/ystore/abc/productList" does not match here but does match the
     * next pattern.
     */
    const val PATH_PATTERN_STORE_MAIN_PAGE = "^/ystore/(\\w+)$"
    const val PATH_PATTERN_STORE_PRODUCT_LIST = "^/ystore/(\\w+)/productList$"
    const val PATH_HELPER = "help/helper.asp"
    const val PATH_ACTIVITY = "activity/activity950"
    const val PATH_ACTIVITY_2 = "activity.ashx"
    const val PATH_ACTIVITY_3 = "act/channel"
    const val PATH_ACTIVITY_REGISTER = "activity/actregister.aspx"
    const val PATH_ACTIVITY_REGISTER_M = "activity/actregister_m.aspx"
    const val PATH_SMART_COLLECTION = "smartcollection"

    const val PATH_COUPON = "coupons"
    const val PATH_COUPON_BRAND = "coupons/brand"
    const val PATH_COUPON_MINE = "coupons/mycoupons"
    const val PATH_COUPON_MINE_2 = "coupons/store"
    const val PATH_COUPON_APPLY_ITEM = "coupons/applyitem"

    const val PATH_SURPRISE_BOX = "viewstate/promotion"

    const val PATH_CHECKOUT_PAYOK = "checkout/payok"
    const val PATH_CHECKOUT_PAYMENT = "checkout/payment"
    const val PATH_CHECKOUT_PRESTOREPICKUP = "checkout/prestorepickup"
    const val PATH_CHECKOUT_POSTSTOREPICKUP = "checkout/poststorepickup"
    const val PATH_CHECKOUT_PRESTOREPICKUP_NEW = "convStore/select"
    const val PATH_CHECKOUT_POSTSTOREPICKUP_NEW = "convStore/finish"
    const val PATH_CHECKOUT_POSTSTOREPICKUP_NEW_2 = "convStore/finishOutside"
    const val PATH_STORE_CHECKOUT_PAYMENT = "mcart/payment"
    const val PATH_STORE_CHECKOUT_PAYOK = "mcart/payok"

    const val PATH_PROBLEM_ASK = "myaccount/problem_addform"
    const val PATH_PROBLEM_QNA = "myaccount/problem_detail"

    const val PATH_TOPIC = "topic"
    const val PATH_NSM = "gdsale/gdnsm.asp"

    const val PATH_VVIP_STATUS = "myaccount/membership"
    const val PATH_REWARD = "myaccount/reward"
    const val PATH_REDEEM = "myaccount/redeem"
    const val PATH_STORE_ASKECOUPON = "coupons/askEcoupon"
    const val PATH_STORE_QNA_RESPONSE = "myaccount/ccmbview"

    /**
     * Anchored at both ends, so it matches only the bare pricePromo path.
     */
    const val PATH_PATTERN_STORE_SINGLE_PROMOTION = "^/ystore/(\\w+)/pricePromo$"
    /**
     * Has no closing $, so with find() it also accepts longer paths such as
     * "/ystore/abc/pricePromo/x".
     */
    const val PATH_PATTERN_STORE_PRICEPROMO ="^/ystore/(\\w+)/pricePromo"
    /**
     * Not anchored and without a leading slash, so with find() it matches anywhere in the path.
     */
    const val PATH_PATTERN_STORE_POINTPROMO = "ystore/(\\w+)/pointPromo"
    const val PATH_PATTERN_STORE_PROMOCODE = "ystore/(\\w+)/promoCode"

    const val PATH_STORE_CROSS_PROMOTION = "alliance/pricePromo"

    const val PATH_NIGHT_TIME_SALES = "nighttimesales"

    const val SCHEME_HTTP = "http"
    const val SCHEME_HTTPS = "https"

    const val QUERY_KEY_LANDING = "landing"
    const val QUERY_KEY_GD = "gd"
    const val QUERY_KEY_TAGS = "tags"
    const val QUERY_KEY_THEMES = "themes"
    const val QUERY_KEY_M = "m"
    const val QUERY_KEY_SRC = ".src"
    const val QUERY_KEY_DONE = ".done"
    const val QUERY_KEY_PRODUCT_ID = "gdid"
    const val QUERY_KEY_KEYWORD = "p"
    const val QUERY_KEY_PROPERTY = "property"
    const val QUERY_KEY_BUY_ONCE_CAT_TYPE = "buyselect"
    const val QUERY_KEY_BUY_ONCE_ATT = "gdattid"
    const val QUERY_KEY_BUY_ONCE_ATT_SPEC = "select_gdattattrib"
    /**
     * Holds the same string as QUERY_KEY_PROMOTION_SW_CODE, so both read the same query parameter.
     */
    const val QUERY_KEY_SW = "sw"
    const val QUERY_KEY_BUY_ONCE_QUANTITY = "qty"
    const val QUERY_KEY_ORDER_GROUP_ID_SHOPPING = "ordrgrp_id"
    const val QUERY_KEY_ORDER_GROUP_ID_STORE = "ordrgrpid"
    const val QUERY_KEY_CART_TYPE = "ct"
    const val QUERY_KEY_CART_NEW_TYPE = "fromCart"
    const val QUERY_KEY_MIP_ACTIVITY_ID = "actid"
    const val QUERY_KEY_RM = "rm"
    const val QUERY_KEY_CATEGORY_ID = "cid"
    const val QUERY_KEY_FILTER_CLUSTER = "flc"

    const val QUERY_KEY_CATEGORY_LEVEL = "clv"
    /**
     * Private, like the other two category keys below; outside code reaches them only through
     * QUERY_KEY_CATEGORIES.
     */
    private const val QUERY_KEY_CATEGORY_ZONE = "z"
    const val QUERY_KEY_CATEGORY_SUB = "sub"
    private const val QUERY_KEY_CATEGORY_CAT_ID = "catid"
    private const val QUERY_KEY_CATEGORY_CAT_ITEM_ID = "catitemid"

    const val QUERY_KEY_PROMOTION_ID = "promotion_id"
    const val QUERY_KEY_PROMOTION_SW_CODE = "sw"

    const val QUERY_KEY_COUPON_ID = "couponid"

    const val QUERY_KEY_PROBLEM_TYPE = "problemtype"
    const val QUERY_VALUE_PROBLEM_TYPE_GD = "1"
    const val QUERY_VALUE_PROBLEM_TYPE_RM = "2"

    const val QUERY_KEY_SPEC_1 = "select_attrib"
    const val QUERY_KEY_SPEC_2 = "select_attrib_lv2"
    const val QUERY_KEY_IS_FS_PRODUCT = "isfsale"

    const val QUERY_KEY_RUSH_BUY_TOKEN = "rushbuy_token"

    const val QUERY_KEY_PROMOTION_DELIVERY_TYPE = "deliveryType"

    const val QUERY_VALUE_CART_TYPE_HOME = "10"
    const val QUERY_VALUE_CART_TYPE_CVS = "50"
    const val QUERY_VALUE_CART_TYPE_FAST_HOME = "40"

    const val QUERY_VALUE_PROPERTY_SHOPPING = "shopping"
    const val QUERY_VALUE_PROPERTY_SRC_SHOPPING = "shopping-tw"

    const val QUERY_KEY_STORE_MID = "mID"
    const val QUERY_KEY_STORE_BDNAME = "bdName"
    const val QUERY_KEY_BDID = "bdid"
    const val QUERY_KEY_STORE_CATEGORY_ID = "storeCid"

    /**
     * Kept in the same order as the suffix alternation in PATH_PATTERN_CATEGORY_ZH, so a group-3
     * value can be checked against this list.
     */
    val QUERY_KEY_CATEGORIES = listOf(QUERY_KEY_CATEGORY_ZONE, QUERY_KEY_CATEGORY_SUB, QUERY_KEY_CATEGORY_CAT_ID, QUERY_KEY_CATEGORY_CAT_ITEM_ID)
    const val QUERY_KEY_PROMOTION_ACTIVITY_ID = "actId"

    /**
     * Wrapped with Collections.unmodifiableList, so casting to a mutable list and adding or
     * removing entries throws UnsupportedOperationException.
     */
    val WEB_URL_ECSHOPPING_OUTSOURCING = listOf(
        "emap.shopping7.com.tw",
        "emap.pcsc.com.tw",
        "emap.presco.com.tw",
        "mfme.map.com.tw",
        "fme.map.com.tw",
        "sp.digim.com.tw",
        "campaign.softmobile.com.tw",
        "tw.cards.yahoo.com",
        "tw.billing.yahoo.com",
        "s.yimg.com",
    ).let { Collections.unmodifiableList(it) }

    const val COOKIE_MDYSD = "mdysd"

    const val URL_COOKIES_DUMP = "https://login.yahoo.com/config/login_dump_cookies"
    /**
     * Same text as PATH_NIGHT_TIME_SALES, but meant for the URL fragment rather than the path.
     */
    const val FRAGMENT_NIGHT_TIME_SALES = "nighttimesales"
    const val URL_SHOP_DAILY = "https://tw.buy.yahoo.com/shopdaily/"
    const val URL_ABOUT_SHOPPING = "https://tw.help.yahoo.com/kb/shopping-mall-web/SLN35119.html"
    const val URL_SHOPPING_NOTICE = "https://tw.help.yahoo.com/kb/shopping-mall-web/sln29061.html"
    const val URL_PROMO_GAMES = "https://tw.promo.yahoo.com/games"

    /**
     * Five separate host constants; callers that need all of them must name each one.
     */
    const val HOST_PRIVACY_SDK_GUCE_1 = "guce.yahoo.com"
    const val HOST_PRIVACY_SDK_GUCE_2 = "guce.login.yahoo.com"
    const val HOST_PRIVACY_SDK_GUCE_3 = "guce.yahoo.net"
    const val HOST_PRIVACY_SDK_GUCE_4 = "guce.quatador.com"
    const val HOST_PRIVACY_SDK_GUCE_5 = "consent.yahoo.com"
}
