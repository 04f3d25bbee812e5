/*
 * Models a weekly seller ad-trace report notification that opens a report screen for its inherited
 * universal link. It may always notify. It opens the same target whether the user taps the
 * notification or it is pushed directly. It adds no fields of its own, so the base class does all
 * the parcelling.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucSellerAdTraceWeeklyReportFragment
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable

@StabilityInferred(parameters = 1)
@Keep
class NotificationSellerAdTraceWeeklyReport : NotificationModel, Parcelable {

    /**
     * Fixed at true, so no notification-group setting is checked for this type.
     */
    override val canNotifyUser: Boolean = true

    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        // With a null or empty link the expression is null and no screen opens. Otherwise the
        // inner return hands back a runnable for the report fragment built from that url.
        return universalLink?.takeIf { it.isNotEmpty() }?.let { url ->
            return AucBasicDeepLinkRunnable(activity, AucSellerAdTraceWeeklyReportFragment.newInstance(url), false)
        }
    }

    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return getDeepLinkRunnable(activity)
    }

    override val notifyId: Int
        get() = 23

    override val smallIcon: Int
        get() = R.drawable.auc_icon_ad_trace_notification

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationSellerAdTraceWeeklyReport> {
        override fun createFromParcel(parcel: Parcel): NotificationSellerAdTraceWeeklyReport {
            return NotificationSellerAdTraceWeeklyReport(parcel)
        }

        override fun newArray(size: Int): Array<NotificationSellerAdTraceWeeklyReport?> {
            return arrayOfNulls(size)
        }
    }
}
