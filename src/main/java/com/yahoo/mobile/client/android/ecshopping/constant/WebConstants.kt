/*
 * Holds the host names, path fragments, regular-expression path patterns, query keys and values,
 * and finished URLs the app uses to recognise and build web links. Simple pieces come first, and
 * composite URLs are built from them with string templates and concatenation, so changing a host
 * or path changes every URL that embeds it. Non-const properties of an object initialise once, top
 * to bottom, on first access. A property that reads another must therefore be declared after it,
 * or it would read null and embed the text "null". Names starting URL_FORMAT_ are
 * java.util.Formatter templates whose %1$s and %2$s slots take ids or URLs at the call site.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

import java.util.Collections

object WebConstants {
    /**
     * const vals are inlined at each use site, so code compiled against an old value keeps that
     * value until it is rebuilt.
     */
    const val MAIN_DOMAIN_AUCTION = "bid.yahoo.com"
    const val MAIN_DOMAIN_BC = "tw.bc.yahoo.com"
    const val MAIN_DOMAIN_STORE = "mall.yahoo.com"

    /**
     * These have no anchors and no leading slash, so they suit find() anywhere in a path; group 1
     * is the store segment, e.g. "ystore/abc/promoCode" gives "abc". \w covers only letters,
     * digits and underscore, so a store segment containing a hyphen or dot does not match at all.
     */
    const val PATH_PATTERN_STORE_POINTPROMO = "ystore/(\\w+)/pointPromo"
    const val PATH_PATTERN_STORE_PRICEPROMO = "ystore/(\\w+)/pricePromo"
    const val PATH_PATTERN_STORE_PROMOCODE = "ystore/(\\w+)/promoCode"
    const val PATH_STORE_ASKECOUPON = "coupons/askEcoupon"

    @JvmField val COOKIE_MDYSD = "mdysd"

    @JvmField val SCHEME_HTTP = "http"

    @JvmField val SCHEME_HTTPS = "https"

    /**
     * Read from ECConstants once, when this object initialises; every URL_ value below that embeds
     * it is fixed from then on.
     */
    @JvmField val HOST_SHOPPING_BASE = ECConstants.ECSHOPPING_WEBVIEW_MOBILE_BASE_HOST

    @JvmField val HOST_SHOPPING_BASE_PC = ECConstants.ECSHOPPING_WEBVIEW_PC_BASE_HOST

    @JvmField val HOST_SHOPPING_PAY = ECConstants.ECSHOPPING_WEBVIEW_MOBILE_PAY_HOST

    @JvmField val HOST_SHOPPING_PAY_PC = ECConstants.ECSHOPPING_WEBVIEW_PAY_HOST

    @JvmField val HOST_PRIVACY_SDK_GUCE_1 = "guce.yahoo.com"

    @JvmField val HOST_PRIVACY_SDK_GUCE_2 = "guce.login.yahoo.com"

    @JvmField val HOST_PRIVACY_SDK_GUCE_3 = "guce.yahoo.net"

    @JvmField val HOST_PRIVACY_SDK_GUCE_4 = "guce.quatador.com"

    @JvmField val HOST_PRIVACY_SDK_GUCE_5 = "consent.yahoo.com"

    @JvmField val HOST_FE_ECO_BASE = ECConstants.ECSHOPPING_WEBVIEW_FE_ECO_HOST

    @JvmField val HOST_YAHOO_BASE = ECConstants.ECSHOPPING_WEBVIEW_YAHOO_HOST

    @JvmField val HOST_PROMO_BASE = "tw.promo.yahoo.com"

    @JvmField val PATH_LOGIN = "login"

    @JvmField val PATH_SHOPPING_CART_LIST = "morder/carts"

    @JvmField val PATH_SHOPPING_CART = "pay/shoppingcart.aspx"

    @JvmField val PATH_SHOPPING_CART_NEW = "checkout/preview"

    @JvmField val PATH_CHECKOUT_PAYMENT = "checkout/payment"

    @JvmField val PATH_CHECKOUT_PAYOK = "checkout/payok"

    @JvmField val PATH_CHECKOUT_PRESTOREPICKUP = "checkout/prestorepickup"

    @JvmField val PATH_CHECKOUT_POSTSTOREPICKUP = "checkout/poststorepickup"

    @JvmField val PATH_CHECKOUT_PRESTOREPICKUP_NEW = "convStore/select"

    @JvmField val PATH_CHECKOUT_POSTSTOREPICKUP_NEW = "convStore/finish"

    @JvmField val PATH_CHECKOUT_POSTSTOREPICKUP_NEW_2 = "convStore/finishOutside"

    @JvmField val PATH_STORE_CART_NEW = "mcart/preview"

    @JvmField val PATH_STORE_CHECKOUT_PAYMENT = "mcart/payment"

    @JvmField val PATH_STORE_CHECKOUT_PAYOK = "mcart/payok"

    @JvmField val PATH_PRODUCT_ITEM = "gdsale/gdsale.asp"

    @JvmField val PATH_PRODUCT_ITEM_RUSHBUY = "rushbuy/product"

    @JvmField val PATH_PCDIY = "gdsale/gdpcdiy.asp"

    @JvmField val PATH_QTA_ITEM = "gdsale/gdqta.asp"

    @JvmField val PATH_NSM = "gdsale/gdnsm.asp"

    @JvmField val PATH_MIP = "activity/onsale"

    @JvmField val PATH_BUY_FREE_ONE = "activity/onsale/cp"

    @JvmField val PATH_COMBO_PACK = "activity/onsale/combo"

    @JvmField val PATH_GWP = "activity/onsale/gwp"

    @JvmField val PATH_PRODUCT_DETAILS = "gdsale/gdinfo.asp"

    @JvmField val PATH_HELPER = "help/helper.asp"

    @JvmField val PATH_USERTOOL = "usertool/qrycrm.asp"

    @JvmField val PATH_USERTOOL2 = "usertool/qryprocess02.asp"

    @JvmField val PATH_MY_ACCOUNT = "myaccount/home"

    @JvmField val PATH_MY_ACCOUNT_2 = "usertool/myaccount.asp"

    @JvmField val PATH_ORDER_DETAIL_SHOPPING = "myaccount/orderdetail"

    @JvmField val PATH_ORDER_DETAIL_STORE = "my/order/orderDetail"

    @JvmField val PATH_PROBLEM_QNA = "myaccount/problem_detail"

    @JvmField val PATH_PROBLEM_ASK = "myaccount/problem_addform"

    @JvmField val PATH_REDEEM = "myaccount/redeem"

    @JvmField val PATH_VVIP_STATUS = "myaccount/membership"

    @JvmField val PATH_ORDER_LIST = "myaccount/orderlist"

    @JvmField val PATH_ORDER_LIST_2 = "m/usertool/myaccount"

    @JvmField val PATH_ORDER_LIST_3 = "morder/list"

    @JvmField val PATH_REWARD = "myaccount/reward"

    val PATH_MORDER_QNA = "morder/qna"

    val PATH_MORDER_ETICKET = "morder/o2o"

    val PATH_CAMPAIGN_EVENTS = "campaignEvents"

    @JvmField val PATH_BESTBUY = "bestbuy"

    @JvmField val PATH_BESTBUY_2 = "m/mobile.ashx"

    @JvmField val PATH_SEARCH = "search/shopping/product"

    @JvmField val PATH_SEARCH_2 = "product"

    @JvmField val PATH_SEARCH_3 = "search/product"

    @JvmField val PATH_TOPIC = "topic"

    @JvmField val PATH_CLUSTER = "stdata"

    @JvmField val PATH_WISH_LIST = "m/track/"

    @JvmField val PATH_WISH_LIST_2 = "pay/tracklist"

    @JvmField val PATH_WISH_LIST_3 = "pay/tracklist.aspx"

    @JvmField val PATH_ACTIVITY_REGISTER = "activity/actregister.aspx"

    @JvmField val PATH_ACTIVITY_REGISTER_M = "activity/actregister_m.aspx"

    @JvmField val PATH_ACTIVITY = "activity/activity950"

    @JvmField val PATH_ACTIVITY_2 = "activity.ashx"

    @JvmField val PATH_ACTIVITY_3 = "act/channel"

    @JvmField val PATH_SURPRISE_BOX = "viewstate/promotion"

    @JvmField val PATH_COUPON = "coupons"

    @JvmField val PATH_COUPON_APPLY_ITEM = "coupons/applyitem"

    @JvmField val PATH_COUPON_BRAND = "coupons/brand"

    @JvmField val PATH_COUPON_MINE = "coupons/mycoupons"

    @JvmField val PATH_COUPON_MINE_2 = "coupons/store"

    @JvmField val PATH_OUTSOURCING = "outsourcing"

    @JvmField val PATH_CATEGORY = "cat"

    @JvmField val PATH_CATEGORY_TAXONOMY = "category"

    @JvmField val PATH_FLASH_SALE_LIST = "rushbuy"

    @JvmField val PATH_STORE_CROSS_PROMOTION = "alliance/pricePromo"

    @JvmField val PATH_STORE_MAIN_PAGE = "ystore"

    @JvmField val PATH_STORE_QNA_RESPONSE = "myaccount/ccmbview"

    @JvmField val PATH_SMART_COLLECTION = "smartcollection"

    @JvmField val PATH_MAIN_CATEGORY = "maincategory"

    @JvmField val PATH_CREDIT_CARD_MANAGER = "creditcard/manage"

    @JvmField val PATH_ADDRESS_MANAGER = "address/manage"

    @JvmField val PATH_MEMBER_ATOS = "member/atos"

    @JvmField val PATH_MEMBER_POINT_HISTORY = "member/pointHistory"

    @JvmField val PATH_MEMBER_CHECK_IN = "member/checkin"

    @JvmField val PATH_MEMBER_REWARD_CENTER = "member/rewardcenter"

    @JvmField val PATH_MEMBER_PROGRAM_INFO = "member/intro/index.html"

    /**
     * The greedy .* makes group 1 the last hyphen-separated digit run before ".html":
     * "/gdsale/a-b-12345.html" gives "12345".
     */
    @JvmField val PATH_PATTERN_PRODUCT_ITEM_ZH = "^/gdsale/.*-(\\d+)\\.html\$"

    /**
     * Unlike the pattern above, this one needs no leading slash or gdsale prefix:
     * "/x/name-987-gdid" gives "987".
     */
    @JvmField val PATH_PATTERN_PRODUCT_ITEM_ZH_NEW = "^.*-(\\d+)-gdid\$"

    /**
     * Group 1 is everything before the last two hyphen-separated parts, group 2 the number, and
     * group 3 the kind: "shoes-42-sub" gives "shoes", "42", "sub", and "a-1-2-z" gives "a-1", "2",
     * "z". The group 3 alternatives are the same strings as the QUERY_KEY_CATEGORY_ keys.
     */
    @JvmField val PATH_PATTERN_CATEGORY_ZH = "^(.+)-(\\d+)-(z|sub|catid|catitemid)\$"

    /**
     * "/category/15" gives "15"; "/category/15_3" fails here because of the underscore and matches
     * PATH_PATTERN_CATEGORY_MIRROR instead, giving "15" and "3".
     */
    @JvmField val PATH_PATTERN_CATEGORY_TAXONOMY = "^/category/(\\d+)\$"

    @JvmField val PATH_PATTERN_CATEGORY_MIRROR = "^/category/(\\d+)_(\\d+)\$"

    /**
     * These anchored patterns must be applied to the bare path starting with a slash, with no host
     * or query: "/ystore/shop1/pricePromo" gives "shop1".
     */
    @JvmField val PATH_PATTERN_STORE_SINGLE_PROMOTION = "^/ystore/(\\w+)/pricePromo\$"

    /**
     * This matches exactly one segment after ystore, so "/ystore/shop1/productList" fails here and
     * is caught by PATH_PATTERN_STORE_PRODUCT_LIST.
     */
    @JvmField val PATH_PATTERN_STORE_MAIN_PAGE = "^/ystore/(\\w+)\$"

    @JvmField val PATH_PATTERN_STORE_PRODUCT_LIST = "^/ystore/(\\w+)/productList\$"

    @JvmField val QUERY_KEY_PRODUCT_ID = "gdid"

    @JvmField val QUERY_KEY_MIP_ACTIVITY_ID = "actid"

    @JvmField val QUERY_KEY_KEYWORD = "p"

    @JvmField val QUERY_KEY_CATEGORY_ID = "cid"

    @JvmField val QUERY_KEY_CATEGORY_LEVEL = "clv"

    @JvmField val QUERY_KEY_FILTER_CLUSTER = "flc"

    @JvmField val QUERY_KEY_FILTER_ATTRIBUTE = "flt"

    @JvmField val QUERY_KEY_MIN_PRIVE = "minp"

    @JvmField val QUERY_KEY_MAX_PRICE = "maxp"

    @JvmField val QUERY_KEY_DELIVER_TYPE = "dlv"

    @JvmField val QUERY_KEY_SORT_TYPE = "sort"

    /**
     * This holds the same string as QUERY_KEY_KEYWORD, so a lookup by value cannot tell the two
     * apart.
     */
    @JvmField val QUERY_KEY_PAYLOAD = "p"

    @JvmField val QUERY_KEY_CATEGORY_ZONE = "z"

    @JvmField val QUERY_KEY_CATEGORY_SUB = "sub"

    @JvmField val QUERY_KEY_CATEGORY_CAT_ID = "catid"

    @JvmField val QUERY_KEY_CATEGORY_CAT_ITEM_ID = "catitemid"

    /**
     * Must stay in step with the group 3 alternation of PATH_PATTERN_CATEGORY_ZH; both list the
     * four category keys in the order z, sub, catid, catitemid.
     */
    @JvmField val QUERY_KEY_CATEGORIES =
        listOf(QUERY_KEY_CATEGORY_ZONE, QUERY_KEY_CATEGORY_SUB, QUERY_KEY_CATEGORY_CAT_ID, QUERY_KEY_CATEGORY_CAT_ITEM_ID)
    @JvmField val QUERY_KEY_CART_TYPE = "ct"

    /**
     * Takes one of the QUERY_VALUE_CART_TYPE_ values; see the URL_CART_*_CHECKOUT strings.
     */
    @JvmField val QUERY_KEY_CART_NEW_TYPE = "fromCart"

    @JvmField val QUERY_KEY_ORDER_GROUP_ID_SHOPPING = "ordrgrp_id"

    @JvmField val QUERY_KEY_ORDER_GROUP_ID_STORE = "ordrgrpid"

    @JvmField val QUERY_KEY_GD = "gd"

    @JvmField val QUERY_KEY_RM = "rm"

    @JvmField val QUERY_KEY_PROBLEM_TYPE = "problemtype"

    @JvmField val QUERY_KEY_COUPON_ID = "couponid"

    @JvmField val QUERY_KEY_BDID = "bdid"

    @JvmField val QUERY_KEY_SPEC_1 = "select_attrib"

    @JvmField val QUERY_KEY_SPEC_2 = "select_attrib_lv2"

    @JvmField val QUERY_KEY_RUSH_BUY_TOKEN = "rushbuy_token"

    @JvmField val QUERY_KEY_BUY_ONCE_CAT_TYPE = "buyselect"

    @JvmField val QUERY_KEY_BUY_ONCE_ATT = "gdattid"

    @JvmField val QUERY_KEY_BUY_ONCE_ATT_SPEC = "select_gdattattrib"

    @JvmField val QUERY_KEY_BUY_ONCE_QUANTITY = "qty"

    @JvmField val QUERY_KEY_IS_FS_PRODUCT = "isfsale"

    /**
     * This differs from QUERY_KEY_MIP_ACTIVITY_ID ("actid") only in letter case; ordinary string
     * comparison is case-sensitive, so they are distinct keys.
     */
    @JvmField val QUERY_KEY_PROMOTION_ACTIVITY_ID = "actId"

    @JvmField val QUERY_KEY_PROMOTION_DELIVERY_TYPE = "deliveryType"

    @JvmField val QUERY_KEY_PROMOTION_ID = "promotion_id"

    @JvmField val QUERY_KEY_PROMOTION_SW_CODE = "sw"

    @JvmField val QUERY_KEY_STORE_SELLER_ID = "stids"

    @JvmField val QUERY_KEY_STORE_CATEGORY_ID = "storeCid"

    @JvmField val QUERY_KEY_STORE_BDNAME = "bdName"

    @JvmField val QUERY_KEY_STORE_MID = "mID"

    @JvmField val QUERY_KEY_TAGS = "tags"

    @JvmField val QUERY_KEY_THEMES = "themes"

    /**
     * Same string as QUERY_KEY_PROMOTION_SW_CODE.
     */
    @JvmField val QUERY_KEY_SW = "sw"

    /**
     * The leading dot is part of each key name.
     */
    @JvmField val QUERY_KEY_DONE = ".done"

    @JvmField val QUERY_KEY_SRC = ".src"

    @JvmField val QUERY_KEY_PROPERTY = "property"

    @JvmField val QUERY_KEY_M = "m"

    @JvmField val QUERY_KEY_LANDING = "landing"

    /**
     * These are strings, not numbers, because they are written straight into query strings.
     */
    @JvmField val QUERY_VALUE_CART_TYPE_HOME = "10"

    @JvmField val QUERY_VALUE_CART_TYPE_FAST_HOME = "40"

    @JvmField val QUERY_VALUE_CART_TYPE_CVS = "50"

    /**
     * Values for QUERY_KEY_PROBLEM_TYPE: "1" goes with QUERY_KEY_GD and "2" with QUERY_KEY_RM by
     * name.
     */
    @JvmField val QUERY_VALUE_PROBLEM_TYPE_GD = "1"

    @JvmField val QUERY_VALUE_PROBLEM_TYPE_RM = "2"

    @JvmField val QUERY_VALUE_PROPERTY_SHOPPING = "shopping"

    @JvmField val QUERY_VALUE_PROPERTY_SRC_SHOPPING = "shopping-tw"

    @JvmField val URL_SHOPPING_BASE = "https://$HOST_SHOPPING_BASE/"

    @JvmField val URL_SHOPPING_BASE_PC = "https://$HOST_SHOPPING_BASE_PC/"

    @JvmField val URL_SHOPPING_PAY = "https://$HOST_SHOPPING_PAY/"

    /**
     * Built from PATH_MY_ACCOUNT_2, not PATH_MY_ACCOUNT.
     */
    @JvmField val URL_ACCOUNT = "${URL_SHOPPING_BASE}$PATH_MY_ACCOUNT_2"

    @JvmField val URL_PROBLEM_ASK = "${URL_SHOPPING_BASE}$PATH_PROBLEM_ASK"

    @JvmField val URL_PROBLEM_QNA = "${URL_SHOPPING_BASE}$PATH_PROBLEM_QNA"

    @JvmField val URL_VVIP_STATUS = "${URL_SHOPPING_BASE}$PATH_VVIP_STATUS"

    @JvmField val URL_ACCOUNT_REWARD = "${URL_SHOPPING_BASE}$PATH_REWARD"

    @JvmField val URL_ACCOUNT_REDEEM = "${URL_SHOPPING_BASE}$PATH_REDEEM"

    /**
     * Built from PATH_ORDER_LIST_3; the other two order-list paths are not used in any URL here.
     */
    @JvmField val URL_ORDER_LIST = "$URL_SHOPPING_BASE$PATH_ORDER_LIST_3"

    @JvmField val URL_ORDER_DETAIL_SHOPPING = "$URL_SHOPPING_BASE$PATH_ORDER_DETAIL_SHOPPING"

    @JvmField val URL_ORDER_DETAIL_STORE = "$URL_SHOPPING_BASE$PATH_ORDER_DETAIL_STORE"

    @JvmField val URL_ORDER_INVOICE = "${URL_SHOPPING_BASE}myaccount/purchasingproof"

    @JvmField val URL_ORDER_SURVEY = "${URL_SHOPPING_BASE}myaccount/questionnaire"

    @JvmField val URL_ORDER_RETURN = "${URL_SHOPPING_BASE}myaccount/orderreturn"

    @JvmField val URL_ORDER_CHANGE = "${URL_SHOPPING_BASE}myaccount/orderchange"

    @JvmField val URL_ORDER_CANCEL = "${URL_SHOPPING_BASE}myaccount/ordercancel"

    val URL_MORDER_QNA = "${URL_SHOPPING_BASE}$PATH_MORDER_QNA"

    val URL_MORDER_ETICKET = "${URL_SHOPPING_BASE}$PATH_MORDER_ETICKET"

    val URL_CAMPAIGN_EVENTS = "${URL_SHOPPING_BASE}$PATH_CAMPAIGN_EVENTS"

    @JvmField val URL_PAY_BUY_ONCE = "$URL_SHOPPING_PAY$PATH_SHOPPING_CART_NEW"

    @JvmField val URL_CART_LIST = "$URL_SHOPPING_BASE$PATH_SHOPPING_CART_LIST"

    /**
     * This expands to the pay base plus "checkout/preview?fromCart=50"; the next two URLs differ
     * only in the value, 40 and 10.
     */
    @JvmField val URL_CART_STORE_CHECKOUT = "$URL_SHOPPING_PAY$PATH_SHOPPING_CART_NEW?$QUERY_KEY_CART_NEW_TYPE=$QUERY_VALUE_CART_TYPE_CVS"

    @JvmField val URL_CART_EXPRESS_CHECKOUT = "$URL_SHOPPING_PAY$PATH_SHOPPING_CART_NEW?$QUERY_KEY_CART_NEW_TYPE=$QUERY_VALUE_CART_TYPE_FAST_HOME"

    @JvmField val URL_CART_HOME_CHECKOUT = "$URL_SHOPPING_PAY$PATH_SHOPPING_CART_NEW?$QUERY_KEY_CART_NEW_TYPE=$QUERY_VALUE_CART_TYPE_HOME"

    @JvmField val URL_CART_STORE_MAIN = "$URL_SHOPPING_PAY$PATH_STORE_CART_NEW"

    @JvmField val URL_MAIN_CATEGORY = "$URL_SHOPPING_BASE$PATH_MAIN_CATEGORY"

    /**
     * No base URL constant exists for these hosts, so the scheme and the slash are written out
     * inline.
     */
    @JvmField val URL_CREDIT_CARD_MANAGER = "https://$HOST_FE_ECO_BASE/$PATH_CREDIT_CARD_MANAGER"

    @JvmField val URL_ADDRESS_MANAGER = "https://$HOST_FE_ECO_BASE/$PATH_ADDRESS_MANAGER"

    @JvmField val URL_CO_BRAND_CCARD = "${SCHEME_HTTPS}://tw.cards.yahoo.com"

    @JvmField val URL_MEMBERSHIP_POINT_HISTORY = "https://$HOST_YAHOO_BASE/$PATH_MEMBER_POINT_HISTORY"

    @JvmField val URL_MEMBERSHIP_REWARD_CENTER = "https://$HOST_YAHOO_BASE/$PATH_MEMBER_REWARD_CENTER"

    /**
     * This URL already carries a query string, so extra parameters must be joined with "&", not
     * "?".
     */
    @JvmField val URL_MEMBERSHIP_PROMO =
        SCHEME_HTTPS + "://" + HOST_PROMO_BASE + "/" +
            PATH_MEMBER_PROGRAM_INFO + "?utm_source=Yahoo&utm_medium=SHPAPP&utm_campaign=Memintro"

    @JvmField val URL_MEMBERSHIP_SHOPPING_CHECK_IN = "https://$HOST_SHOPPING_BASE_PC/$PATH_MEMBER_CHECK_IN"

    @JvmField val URL_FLASH_SALE_LIST = "$URL_SHOPPING_BASE$PATH_FLASH_SALE_LIST"

    @JvmField val URL_COUPON_ACQUIRE_CENTER = "https://$HOST_SHOPPING_BASE_PC/$PATH_COUPON"

    @JvmField val URL_ABOUT_SHOPPING = "" + SCHEME_HTTPS + "://tw.help.yahoo.com/kb/shopping-mall-web/SLN35119.html"

    @JvmField val URL_SHOPPING_NOTICE = "" + SCHEME_HTTPS + "://tw.help.yahoo.com/kb/shopping-mall-web/sln29061.html"

    @JvmField val URL_SHOP_DAILY = "" + SCHEME_HTTPS + "://tw.buy.yahoo.com/shopdaily/"

    @JvmField val URL_PROMO_GAMES = "" + SCHEME_HTTPS + "://tw.promo.yahoo.com/games"

    @JvmField val URL_COOKIES_DUMP = "" + SCHEME_HTTPS + "://login.yahoo.com/config/login_dump_cookies"

    /**
     * Formatter inserts the argument as-is. A URL passed here must already be percent-encoded, or
     * its own "?", "&" or "#" would split this URL's query.
     */
    @JvmField val URL_FORMAT_INJECT_MDYSD = "$URL_SHOPPING_BASE$PATH_LOGIN?$QUERY_KEY_DONE=%1\$s"

    /**
     * String.format(URL_FORMAT_PRODUCT_DETAILS, "123") gives the shopping base plus
     * "gdsale/gdinfo.asp?gdid=123".
     */
    @JvmField val URL_FORMAT_PRODUCT_DETAILS =
        "$URL_SHOPPING_BASE$PATH_PRODUCT_DETAILS" +
        "?$QUERY_KEY_PRODUCT_ID=%1\$s"

    @JvmField val URL_FORMAT_SHOPPING_MIP =
        URL_SHOPPING_BASE +
        PATH_MIP +
        "?" +
        QUERY_KEY_MIP_ACTIVITY_ID +
        "=%1\$s"

    @JvmField val URL_FORMAT_GWP_ACTIVITY =
        URL_SHOPPING_BASE +
        PATH_GWP +
        "?" +
        QUERY_KEY_MIP_ACTIVITY_ID +
        "=%1\$s"

    @JvmField val URL_FORMAT_SHOPPING_NSM =
        URL_SHOPPING_BASE +
        PATH_NSM +
        "?" +
        QUERY_KEY_PRODUCT_ID +
        "=%1\$s"

    @JvmField val URL_FORMAT_SHOPPING_PRODUCT =
        URL_SHOPPING_BASE +
        PATH_PRODUCT_ITEM +
        "?" +
        QUERY_KEY_PRODUCT_ID +
        "=%1\$s"

    /**
     * This uses a plain %s and a literal "actId" key; with one argument, %s and %1$s give the same
     * result.
     */
    @JvmField val URL_FORMAT_SHOPPING_BUY_FREE_ONE =
        URL_SHOPPING_BASE +
        PATH_BUY_FREE_ONE +
        "?actId=%s"

    @JvmField val URL_FORMAT_SHOPPING_COMBO_PACK =
        URL_SHOPPING_BASE +
        PATH_COMBO_PACK +
        "?" +
        QUERY_KEY_MIP_ACTIVITY_ID +
        "=%s"

    @JvmField val URL_FORMAT_ORDER_DETAIL_SHOPPING_WITH_ID =
        "$URL_ORDER_DETAIL_SHOPPING?$QUERY_KEY_ORDER_GROUP_ID_SHOPPING=%1\$s"

    @JvmField val URL_FORMAT_ORDER_DETAIL_STORE_WITH_ID =
        "$URL_ORDER_DETAIL_STORE?$QUERY_KEY_ORDER_GROUP_ID_STORE=%1\$s"

    @JvmField val URL_FORMAT_ADDON =
        "$URL_SHOPPING_BASE_PC" +
        "gdsale/gdreladdon_detail?type=gdattid&id=%1\$s"

    /**
     * Takes two arguments, the promotion id first and the seller ids second.
     */
    @JvmField val URL_FORMAT_STORE_CROSS_PROMOTION =
        "$URL_SHOPPING_BASE" +
        PATH_STORE_CROSS_PROMOTION +
        "?$QUERY_KEY_PROMOTION_ID=%1\$s&$QUERY_KEY_STORE_SELLER_ID=%2\$s"

    /**
     * The argument order is reversed from the cross-promotion URL: store segment first, promotion
     * id second. The resulting path, "/ystore/<store>/pricePromo", is the one
     * PATH_PATTERN_STORE_SINGLE_PROMOTION matches.
     */
    @JvmField val URL_FORMAT_STORE_SINGLE_PROMOTION =
        URL_SHOPPING_BASE + PATH_STORE_MAIN_PAGE +
        "/%1\$s/pricePromo?$QUERY_KEY_PROMOTION_ID=%2\$s"

    /**
     * The coupon-code activity id goes under a plain "id" key, not one of the QUERY_KEY_
     * constants.
     */
    @JvmField val URL_FORMAT_STORE_COUPON_CODE_ACTIVITY =
        URL_SHOPPING_BASE + PATH_STORE_MAIN_PAGE +
        "/%1\$s/promoCode?id=%2\$s"

    @JvmField val URL_FORMAT_STORE_POINT_ACTIVITY =
        URL_SHOPPING_BASE + PATH_STORE_MAIN_PAGE +
        "/%1\$s/pointPromo?$QUERY_KEY_MIP_ACTIVITY_ID=%2\$s"

    @JvmField val URL_FORMAT_STORE_MAIN_PC = URL_SHOPPING_BASE_PC + PATH_STORE_MAIN_PAGE + "/%1\$s"

    @JvmField val URL_FORMAT_STORE_PRODUCT_PC = (
        URL_SHOPPING_BASE_PC +
            PATH_PRODUCT_ITEM +
            "?" +
            QUERY_KEY_PRODUCT_ID
        ) + "=%1\$s"

    /**
     * The keyword is inserted unencoded, so callers must percent-encode spaces and reserved
     * characters before formatting.
     */
    @JvmField val URL_FORMAT_SEARCH_KEYWORD = (
        ("${SCHEME_HTTPS}://tw.search.buy.yahoo.com/" +
            PATH_SEARCH) +
            "?" +
            QUERY_KEY_KEYWORD
        ) + "=%1\$s"

    @JvmField val URL_FORMAT_FLAGSHIP_STORE = "$URL_SHOPPING_BASE_PC?sub=%1\$s"

    /**
     * These are bare host names with no scheme or path, so they should be compared with a URL's
     * host, not the whole URL. Each entry is an exact string, so a subdomain matches only if the
     * caller checks suffixes. The unmodifiableList wrapper makes Java-side mutation throw
     * UnsupportedOperationException.
     */
    @JvmField val WEB_URL_ECSHOPPING_OUTSOURCING =
        Collections.unmodifiableList(
            listOf(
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
            ),
        )
}
