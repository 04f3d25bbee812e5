/*
 * Models an order notification that carries an order id, a content string and several time
 * strings, and picks its small icon from the notify type. A tap goes through an order-detail
 * deep-link runnable. A direct push instead builds the order-detail fragment itself and wraps it
 * in a runnable. The six string fields travel through a Parcel after the parent's state, and the
 * Parcel constructor must read them back in the same order.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicWith2LcDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucOrderDetailDeepLinkRunnable

@Keep
internal class NotificationOrder : NotificationModel, Parcelable {
    companion object CREATOR : Parcelable.Creator<NotificationOrder> {
        const val NOTIFY_TYPE_SUBMIT_CVS_ORDER_SUCCESS: String = "submitCVSOrderSuccess"
        const val NOTIFY_TYPE_SUBMIT_ORDER_SUCCESS: String = "submitOrderSuccess"

        override fun createFromParcel(parcel: Parcel): NotificationOrder {
            return NotificationOrder(parcel)
        }

        override fun newArray(size: Int): Array<NotificationOrder?> {
            return arrayOfNulls(size)
        }
    }

    var orderId: String? = null
    var content: String? = null
    var orderCreateTime: String? = null
    var orderDeliverTime: String? = null
    var cvsDeadlineTime: String? = null
    var applyDeadlineTime: String? = null

    override val notifyId: Int
        get() = 2

    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.ORDER.value)

    /**
     * The icon comes from a prefix match on notifyType. A value starting with notifyC2cEscrow
     * gives the escrow icon, and one starting with logistics gives the shipping icon. Anything
     * else, null included, falls to the general order icon, because a null safe call never equals
     * true.
     */
    override val smallIcon: Int get() {
        return if (notifyType?.startsWith("notifyC2cEscrow") == true) {
            R.drawable.auc_vt_ic_notification_escrow
        } else {
            if (notifyType?.startsWith("logistics") == true) {
                R.drawable.auc_notification_shipping
            } else {
                R.drawable.auc_notification_order
            }
        }
    }

    constructor() : super()

    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable {
        return AucOrderDetailDeepLinkRunnable(activity, orderId, viewType, true)
    }

    /**
     * Uses the ORDER_LIST page type with the same viewType and orderId that the tap path passes,
     * then hands the fragment to the runnable.
     */
    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable =
        AucMyOrderDetailFragment.newInstance(
            AucMyOrderDetailFragment.PageType.ORDER_LIST,
            viewType,
            orderId
        ).let { detailFragment ->
            AucBasicWith2LcDeepLinkRunnable(activity, detailFragment, true)
        }

    /**
     * The field order here is the wire format. The Parcel constructor reads the same six strings
     * in this sequence, so adding or moving a field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(orderId)
        dest.writeString(content)
        dest.writeString(orderCreateTime)
        dest.writeString(orderDeliverTime)
        dest.writeString(cvsDeadlineTime)
        dest.writeString(applyDeadlineTime)
    }

    constructor(parcel: Parcel) : super(parcel) {
        orderId = parcel.readString()
        content = parcel.readString()
        orderCreateTime = parcel.readString()
        orderDeliverTime = parcel.readString()
        cvsDeadlineTime = parcel.readString()
        applyDeadlineTime = parcel.readString()
    }

    override fun describeContents(): Int = 0
}
