/*
 * Models a notification that someone liked a listing, and adds a helper that clears stored
 * notifications of this kind. Each notification carries a listing id that serves as its tag, its
 * deep-link target and its parcelled field. The description is shown in big-text style. The
 * cleanup runs in the background on the IO dispatcher and returns to its caller at once.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucSomeoneLikesYourItemDeepLinkRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
@Keep
class NotificationSomeoneLikesYourItem : NotificationModel, Parcelable {

    var listingId: String? = null

    override fun appendNotificationProperty(builder: NotificationCompat.Builder) {
        // Big-text style lets the full description show when the notification is expanded, instead
        // of one cut-off line.
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(description))
    }

    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.SOMEONE_LIKES_YOUR_ITEM.value)

    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        // Only null is rejected here, so an empty listing id still produces a runnable.
        val listingId = this.listingId
        if (listingId == null) {
            return null
        }
        return AucSomeoneLikesYourItemDeepLinkRunnable(activity, true, false, listingId)
    }

    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return getDeepLinkRunnable(activity)
    }

    override val notifyTag: String?
        get() = listingId

    override val notifyId: Int
        get() = 21

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(listingId)
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        listingId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationSomeoneLikesYourItem> {
        override fun createFromParcel(parcel: Parcel): NotificationSomeoneLikesYourItem {
            return NotificationSomeoneLikesYourItem(parcel)
        }

        override fun newArray(size: Int): Array<NotificationSomeoneLikesYourItem?> {
            return arrayOfNulls(size)
        }
    }
}

fun removeStoredNotifications() {
    // Launched in GlobalScope, so the caller does not wait for the removal to finish and the work
    // is not tied to any caller's lifecycle. A failure is caught inside the coroutine and never
    // reaches the caller.
    GlobalScope.launch(Dispatchers.IO) {
        try {
            ECNotificationStorage.removeAllSomeoneLikesYourItemNotifications()
        } catch (e: Exception) {
            "remove SomeoneLikesYourItemNotification failed: $e"
        }
    }
}
