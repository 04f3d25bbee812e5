/*
 * Base type for push notification payloads. Each payload is parsed from a JSON object's "data" and
 * "meta" members with Gson and passed between components as a Parcelable. Subclasses override the
 * open members (runnables, actions, id, tag, icon, description) to change how the notification is
 * shown and what tapping it opens; by default it follows universalLink. Subclasses that add their
 * own parcel fields write them after super.writeToParcel and read them after the protected parcel
 * constructor. The file-level extensions derive tracking data, a log string, HTML-stripped text
 * and a channel id from these members.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import androidx.core.os.ParcelCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECActCo
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.getNotificationByPromoType
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Keep
abstract class NotificationModel : Parcelable {

    companion object {
        /**
         * The reified T lets the TypeToken carry the concrete subclass, so Gson fills that
         * subclass's own fields. Meta is parsed on its own and attached to the result afterwards.
         */
        inline fun <reified T : NotificationModel> of(jsonObject: JsonObject?): T? {
            val dataJsonElement = jsonObject?.get("data")
            val metaJsonElement = jsonObject?.get("meta")

            // A null object or a missing "data" member gives null, even when "meta" is present.
            if (dataJsonElement == null) {
                return null
            }

            val model: NotificationModel? = GsonUtils.fromJson(
                dataJsonElement,
                object : TypeToken<T>() {},
                ECSuperGsonRegistry.gson
            )

            // Without a "meta" member, meta stays null.
            metaJsonElement?.let { metaJsonElement ->
                model?.meta = GsonUtils.fromJson(
                    metaJsonElement,
                    object : TypeToken<Meta>() {},
                    ECSuperGsonRegistry.gson
                )
            }

            return model as T?
        }
    }

    var notifyType: String? = null
    var ecid: String? = null
    var csn1: String? = null
    var csn2: String? = null
    var actc: String? = null
    var oid: String? = null
    var bigPicture: String? = null
    /**
     * Read from the JSON key universal_link, whatever naming the other fields get from the
     * registry Gson.
     */
    @SerializedName("universal_link")
    var universalLink: String? = null
    var topicId: String? = null
    var title: String? = null
    var body: String? = null
    var viewAs: String? = null
    var meta: Meta? = null

    constructor()
    /**
     * The read order must mirror writeToParcel exactly, because a parcel has no field names.
     * Adding a field needs the same change in both places.
     */
    protected constructor(parcel: Parcel) : this() {
        notifyType = parcel.readString()
        ecid = parcel.readString()
        csn1 = parcel.readString()
        csn2 = parcel.readString()
        actc = parcel.readString()
        oid = parcel.readString()
        bigPicture = parcel.readString()
        universalLink = parcel.readString()
        topicId = parcel.readString()
        title = parcel.readString()
        body = parcel.readString()
        viewAs = parcel.readString()
        meta = ParcelCompat.readParcelable(parcel, Meta::class.java.classLoader, Meta::class.java)
    }

    /**
     * Computed once per instance, on first access.
     */
    open val notificationType: NotificationType by lazy {
        getNotificationByPromoType(null)
    }

    abstract val canNotifyUser: Boolean

    /**
     * The two default runnables differ only in the final flag passed to DeepLinkUtils, which is
     * false here and true for the push-directly path.
     */
    open fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return DeepLinkUtils.getDeepLinkRunnable(activity, universalLink, true, false)
    }

    open fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return DeepLinkUtils.getDeepLinkRunnable(activity, universalLink, true, true)
    }

    open fun getActionDeepLinkRunnable(
        activity: FragmentActivity,
        actionIndex: Int
    ): AucDeepLinkRunnable? {
        return null
    }

    open val actions: List<Action>? get() = null

    open fun appendNotificationProperty(builder: NotificationCompat.Builder) {
        // No-op
    }

    open val notifyTag: String? get() = null

    /**
     * The default 0 matches no branch of notificationChannelId, so it gives a null channel.
     */
    open val notifyId: Int get() = 0

    open val description: String? get() {
        return body
    }

    open val smallIcon: Int get() {
        return R.drawable.auc_notification_launcher_white
    }

    open val instrumentationTitle: String? get() {
        return title
    }

    /**
     * Read from the global context on first use, not at construction.
     */
    protected val resources: Resources by lazy {
        ECSuperEnvironment.context.resources
    }

    /**
     * Only the exact string "0" means BUYER. Any other value, null included, gives SELLER.
     */
    val viewType: ECConstants.OrderViewType
        get() = if ("0" == viewAs) ECConstants.OrderViewType.BUYER else ECConstants.OrderViewType.SELLER

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(notifyType)
        dest.writeString(ecid)
        dest.writeString(csn1)
        dest.writeString(csn2)
        dest.writeString(actc)
        dest.writeString(oid)
        dest.writeString(bigPicture)
        dest.writeString(universalLink)
        dest.writeString(topicId)
        dest.writeString(title)
        dest.writeString(body)
        dest.writeString(viewAs)
        // Meta is written last, as a nested Parcelable. A null meta reads back as null.
        dest.writeParcelable(meta, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Parcelize
    @Keep
    class Action : Parcelable {
        var title: String? = null
        var icon = 0

        /**
         * The custom Parceler writes title and then icon, and create reads them back in that
         * order.
         */
        companion object : Parceler<Action> {
            override fun create(parcel: Parcel): Action {
                return Action().apply {
                    title = parcel.readString()
                    icon = parcel.readInt()
                }
            }

            override fun Action.write(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeInt(icon)
            }
        }
    }

    @Parcelize
    @Keep
    class Association : Parcelable {
        var type: String? = null
        var value: String? = null

        companion object : Parceler<Association> {
            override fun create(parcel: Parcel): Association {
                return Association().apply {
                    type = parcel.readString()
                    value = parcel.readString()
                }
            }

            override fun Association.write(parcel: Parcel, flags: Int) {
                parcel.writeString(type)
                parcel.writeString(value)
            }
        }
    }

    @Parcelize
    @Keep
    class Meta : Parcelable {
        var nid: String? = null
        var rid: String? = null
        var pTime: String? = null
        var mType: String? = null
        var mProducer: String? = null
        var logString: String? = null
        var topic: String? = null
        var association: Association? = null

        /**
         * Association is written last through writeParcelable, so create must read it last too.
         */
        companion object : Parceler<Meta> {
            override fun create(parcel: Parcel): Meta {
                return Meta().apply {
                    nid = parcel.readString()
                    rid = parcel.readString()
                    pTime = parcel.readString()
                    mType = parcel.readString()
                    mProducer = parcel.readString()
                    logString = parcel.readString()
                    topic = parcel.readString()
                    association = ParcelCompat.readParcelable(
                        parcel,
                        Association::class.java.classLoader,
                        Association::class.java
                    )
                }
            }

            override fun Meta.write(parcel: Parcel, flags: Int) {
                parcel.writeString(nid)
                parcel.writeString(rid)
                parcel.writeString(pTime)
                parcel.writeString(mType)
                parcel.writeString(mProducer)
                parcel.writeString(logString)
                parcel.writeString(topic)
                parcel.writeParcelable(association, flags)
            }
        }
    }
}

/**
 * When any of actc, csn1 or csn2 is non-empty, all three are copied as they are, nulls included.
 * For example, actc "x" with csn1 null gives an ECActCo with actc "x" and csn1 null.
 */
internal fun NotificationModel.buildActCo(): ECActCo? {
    return if (actc.isNullOrEmpty() && csn1.isNullOrEmpty() && csn2.isNullOrEmpty()) {
        // Without own tracking values only a CMS notification can still provide one
        if (this is NotificationCms && !tracking.isNullOrEmpty()) {
            buildActCo()
        } else {
            null
        }
    } else {
        ECActCo().also {
            it.csn1 = csn1
            it.csn2 = csn2
            it.actc = actc
        }
    }
}

/**
 * joinToString writes null values as "null". Title "T", oid null, csn1 "a", csn2 "" and actc "b"
 * give "T;null;a;;b".
 */
internal fun NotificationModel.buildMsgTextValue(): String {
    return listOf(title, oid, csn1, csn2, actc).joinToString(";")
}

/**
 * A null or empty description gives "". Otherwise HTML tags are stripped and entities decoded, so
 * "a &amp; <b>b</b>" becomes "a & b".
 */
internal fun NotificationModel.buildNotificationDescription(): String = description?.takeIf { it.isNotEmpty() }?.let {
    HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) }?.toString()
    ?: ""

/**
 * Same handling as the description: a null or empty title gives "", and any other title has its
 * HTML stripped.
 */
internal fun NotificationModel.buildNotificationTitle(): String = title?.takeIf { it.isNotEmpty() }?.let {
    HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) }?.toString()
    ?: ""

// Maps a notify id to its notification channel; unknown ids have no channel
internal val NotificationModel.notificationChannelId: String? get() {
    // Ten ids (2, 6, 7, 14, 16, 19, 21, 22, 23 and 99) go to PERSONAL across three branches.
    // NotificationLive's id 11 goes to LIVE.
    return when (notifyId) {
        2, 6, 7, 16, 19, 99 ->
            NotificationUtils.NotificationChannelType.PERSONAL.id

        4, 5 ->
            NotificationUtils.NotificationChannelType.PROMOTION.id

        14 ->
            NotificationUtils.NotificationChannelType.PERSONAL.id

        9, 10 ->
            NotificationUtils.NotificationChannelType.PRICE_CUT.id

        11, 12 ->
            NotificationUtils.NotificationChannelType.LIVE.id

        13, 17 ->
            NotificationUtils.NotificationChannelType.CHAT_SERVICE.id

        21, 22, 23 ->
            NotificationUtils.NotificationChannelType.PERSONAL.id
        else -> null
    }
}
