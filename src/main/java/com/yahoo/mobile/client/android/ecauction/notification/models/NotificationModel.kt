package com.yahoo.mobile.client.android.ecauction.notification.models

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import androidx.core.os.ParcelCompat
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.getNotificationByPromoType
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Keep
abstract class NotificationModel : Parcelable {

    companion object {
        /**
         * Returns null when jsonObject or its "data" element is absent. "data" becomes the model
         * and "meta" is parsed separately into meta. A missing "meta" leaves meta null.
         */
        inline fun <reified T : NotificationModel> of(jsonObject: JsonObject?): T? {
            val dataJsonElement = jsonObject?.get("data")
            val metaJsonElement = jsonObject?.get("meta")

            if (dataJsonElement == null) {
                return null
            }

            // The reified T gives Gson the concrete subclass to build; the abstract base cannot be
            // instantiated.
            val model: NotificationModel? = GsonUtils.fromJson(
                dataJsonElement,
                object : TypeToken<T>() {},
                ECSuperGsonRegistry.gson
            )

            // Skipped when Gson produced no model, so meta is never set on null.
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
    @SerializedName("universal_link")
    var universalLink: String? = null
    var topicId: String? = null
    var title: String? = null
    var body: String? = null
    var viewAs: String? = null
    var meta: Meta? = null

    constructor()
    /**
     * Field order must mirror writeToParcel exactly. Subclasses call this first, then read their
     * own fields, and write theirs after super.writeToParcel.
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
     * Resolved once on first access; later changes to fields such as notifyType do not update it.
     */
    open val notificationType: NotificationType by lazy {
        getNotificationByPromoType(this, null)
    }

    abstract val canNotifyUser: Boolean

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

    open fun getActions(): MutableList<Action>? = null

    open fun appendNotificationProperty(builder: NotificationCompat.Builder) {
        // No-op
    }

    open fun getNotifyTag(): String? = null

    /**
     * Subclasses override this to give their notifications a fixed id; 0 is the default.
     */
    open fun getNotifyId(): Int = 0

    open fun getDescription(): String? {
        return body
    }

    open fun getSmallIcon(): Int {
        return R.drawable.auc_notification_launcher_white
    }

    open fun getInstrumentationTitle(): String? {
        return title
    }

    /**
     * Taken from the shared environment context, so subclasses can load strings without an
     * Activity.
     */
    protected val resources: Resources by lazy {
        ECSuperEnvironment.context.resources
    }

    /**
     * Only the exact string "0" means buyer. Null, empty or any other value falls back to SELLER.
     */
    val viewType: ECConstants.OrderViewType
        get() = if ("0" == viewAs) ECConstants.OrderViewType.BUYER else ECConstants.OrderViewType.SELLER

    /**
     * Order is the wire format read back by the Parcel constructor. Meta is written last and may
     * be null.
     */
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
         * The hand-written Parceler replaces generated code because the class has no constructor
         * properties; title is written before icon and read back in that order.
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
         * Association is nested last as a Parcelable. Its class loader is passed so it resolves
         * when unparceled in another component.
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

            /**
             * Order must match create above field by field.
             */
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
