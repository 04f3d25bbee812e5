package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The snap-up module of the discovery stream: its timing [meta] and the items on sale.
 */
class ECSnapup {

    /**
     * The "data" object of the snap-up response.
     */
    class SnapupData {
        @SerializedName("snapup")
        val snapup: ECSnapup? = null
    }

    /**
     * Times are epoch seconds. [moduleCurrentTime] is the server time of the response and is moved
     * on by the client when the module is refreshed.
     */
    class Meta {
        @SerializedName("moduleCurrentTime")
        var moduleCurrentTime: Long? = null

        @SerializedName("nextBatchTime")
        val nextBatchTime: Long? = null
    }

    @SerializedName("meta")
    val meta: Meta? = null

    @SerializedName("items")
    val items: List<ECSnapupItem>? = null

    /**
     * Set when the data changed in place, so a list shows it again although it compares equal.
     */
    var dirty: Boolean = false

    /**
     * The module's selling time (its current time) as "MM/dd HH:mm", or "" without timing data.
     */
    val formattedSellingStartTime: String
        get() = meta?.moduleCurrentTime?.let {
            SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(Date(it * 1000L))
        } ?: ""

    /**
     * The module is shown only with its timing data and at least one item.
     */
    fun shouldDisplayModule(): Boolean = meta != null && !items.isNullOrEmpty()

    class ECSnapupItem {
        @SerializedName("productId")
        val productId: String? = null

        @SerializedName("product")
        val product: ECProduct? = null

        @SerializedName("image")
        val image: String? = null

        @SerializedName("title")
        val title: String? = null

        @SerializedName("originalPrice")
        val originalPrice: String? = null

        @SerializedName("salePrice")
        val salePrice: String? = null

        @SerializedName("salePriceName")
        val salePriceName: String? = null

        /**
         * The stock the item started selling with.
         */
        @SerializedName("stock")
        val stock: Int = 0

        @SerializedName("preview")
        val isPreview: Boolean = false

        @SerializedName("comingSoon")
        val isComingSoon: Boolean = false

        /**
         * Epoch seconds when the next batch of this item goes on sale; null when none is planned.
         */
        @SerializedName("nextBatchTime")
        val nextBatchTime: Long? = null

        /**
         * Set when the item changed in place, so a list shows it again although it compares equal.
         */
        var isDirty: Boolean = false

        val nextBatchTimeInMillis: Long?
            get() = nextBatchTime?.times(1000L)

        /**
         * Hour of day (0-23, local time) of the next batch, or null without a next batch.
         */
        val hourOfNextBatchTime: Int?
            get() = nextBatchTimeInMillis?.let {
                Calendar.getInstance().apply { timeInMillis = it }.get(Calendar.HOUR_OF_DAY)
            }

        /**
         * The next batch time as "MM/dd HH:mm", or "" without a next batch.
         */
        val formatSellingTime: String
            get() = nextBatchTimeInMillis?.let {
                SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(Date(it))
            } ?: ""

        /**
         * Whether the user asked to be reminded when this item goes on sale.
         */
        val isEnableSellingReminder: Boolean
            get() = productId?.let {
                PreferenceUtils.snapupSellingReminderSubscription?.isSubscribe(it)
            } ?: false

        /**
         * Stock numbers can be shown only with a product and a starting stock above zero.
         */
        fun hasValidStock(): Boolean = product != null && stock > 0
    }
}
