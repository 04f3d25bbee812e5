package com.yahoo.mobile.client.android.ecauction.notification

/**
 * Declaration order fixes each constant's ordinal, so add new types at the end if ordinals are
 * stored or compared anywhere.
 */
enum class NotificationType {
    // 所有類型
    ALL,

    UNKNOWN,

    // 訂單內容有異動時
    ORDER,

    // 成功留言回覆訊息
    RATING_NEW,

    // 商家回覆讀者留言
    RATING_REPLY,

    // 得標者無法接受商品，取消得標資格
    BIDDING_BUYER_RECEIVE_CANCEL,

    // 競標有其他人出價
    BIDDING_BUYER_OUT_BID,

    // 得標
    BIDDING_BUYER_WON,

    // 得標商品結標提醒
    BIDDING_BUYER_UPCOMING_ENDED,

    // 收藏商品結標提醒
    BUYER_FAVORITE_ITEM_UPCOMING_ENDED,

    // Target Promotion
    TARGET_PROMOTION_ITEM,

    // Target Promotion
    TARGET_PROMOTION_CMS,

    // 兩個都是 Target Promotion + CMS 活動
    CMS,

    // 當使用者所就讀的商品有出現優惠價時，推送出精選優惠清單
    LIKED_LISTING,

    // 當使用者瀏覽過的商品，商品上架超過 1 天，且在 7 天內有調降售價時的推播
    BROWSED_ITEM_CUT_PRICE,

    // 直播即將開始
    LIVE_BEGIN,

    // 有商品即將進場
    INTERESTED_LIVE_ROOM,

    // 收到直播主回復的聊天訊息
    CHAT_RECEIVE_MESSAGE,

    // 直播主發送聊天訊息
    BROADCAST_RECEIVE_MESSAGE,

    // 追蹤點數提醒
    REWARD_POINT,

    // 廣編 - 商品到確認結束日，有開啟廣編但期間未满足到 90 天
    AD_EXPIRE,

    // 廣編 - 商品上架第 7 天起的每 7 天，並且商品有開啟廣編
    SELLER_AD_TRACE_WEEKLY_REPORT,

    // 賣家有获得新到訪者
    NEW_FANS,

    // 賣家商品有新到訪者
    SOMEONE_LIKES_YOUR_ITEM,

    // 官方社群套件上架通知，賣家成功購買社群套件
    SOCIAL_PACKAGE_ACTIVE,

    // 官方社群套件合約到期提醒
    SOCIAL_PACKAGE_REMINDER,

    // 官方社群套件到期
    SOCIAL_PACKAGE_EXPIRE,

    // 天天抽獎
    UN_LOGIN,

    // 待付款通知
    PAY_NOW_NOTIFY,

    // 商品已售磬提醒（剩餘數量為0的提醒功能）
    ZERO_QTY_NOTIFY,

    // 賣家回覆了買家的問與答
    LISTING_QA_GET_REPLY,

    // 賣家商品有新的問與答
    LISTING_QA_NEW_QUESTION
}
