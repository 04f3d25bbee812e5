package com.yahoo.mobile.client.android.ecstore

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Constants and small enums shared by the older Store screens.
 */
object ECConstants {

    /**
     * A checkout that took this long (milliseconds) or longer does not ask for a rating.
     */
    const val SMART_RATING_TRANSACTION_THRESHOLD = 90000L

    /**
     * No rating is asked within this many milliseconds (10 days) of the last feedback.
     */
    const val SMART_RATING_FEEDBACK_INTERVAL = 864000000L

    /**
     * Push topics of the signed-in user, the same categories the message box lists for the user.
     */
    @JvmField
    val RIVENDELL_TYPE_ID_USER = arrayOf("order", "mobilepay", "product_review", "point")

    /**
     * The message center shows only messages of these apps.
     */
    @JvmField
    val RIVENDELL_APP_ID_ALL = setOf("publishhistory.ecstore", "publishhistory.ecstore-u", "publishhistory.twec")

    @get:JvmName("defaultNotificationChannelName")
    val defaultNotificationChannelName: String
        get() = string(R.string.sto_notification_channel_default)

    @JvmStatic
    fun getDefaultNotificationChannelName(): String = defaultNotificationChannelName

    val chatNotificationChannelName: String
        get() = string(R.string.sto_notification_channel_chat)

    enum class ListViewType {
        LIST_VIEW_TYPE_SMALL,
        LIST_VIEW_TYPE_LARGE,
        LIST_VIEW_TYPE_GRID
    }

    /**
     * In the order of the bottom navigation, so ordinal is the position of the tab.
     */
    enum class ECStoreTab {
        DISCOVERY_STREAM,
        MAIN_CATEGORY,
        FAVORITE_STORE,
        SHOPPING_CART,
        MY_ACCOUNT
    }

    enum class ReviewType {
        ALL,
        POSITIVE,
        NEGATIVE,
        HAS_IMAGE
    }

    /**
     * In the order of the tabs, so ordinal is the position of the tab.
     */
    enum class ECMyReviewTab {
        RECENT,
        DONE,
        BADGES
    }

    /**
     * In the order of the tabs, so ordinal is the position of the tab.
     */
    enum class ECMyVoucherTab {
        UNUSED,
        USED,
        INVALID
    }

    /**
     * In the order of the tabs, so ordinal is the position of the tab.
     */
    enum class ECMyFavoriteTab {
        PRODUCT,
        STORE
    }

    enum class SuggestImageQuality {
        HIGH,
        LOW
    }

    /**
     * What to open after a screen returns.
     */
    enum class PushFragmentType {
        SHOPPING_CART,
        CLOSE_ALL_PRODUCTS
    }

    enum class IntentType {
        NOTIFICATION
    }
}
