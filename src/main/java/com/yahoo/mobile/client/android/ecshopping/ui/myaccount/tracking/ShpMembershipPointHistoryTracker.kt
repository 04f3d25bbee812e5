/*
 * Reports the membership point screen view to Firebase only, with no YI13NTracker.logScreen call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpMembershipPointHistoryTracker {
    fun logScreen() {
        sendFirebaseScreen {
            // The Bundle is built inside the sendFirebaseScreen lambda, using fixed literals for
            // the content group and page type.
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_MEMBERSHIP_POINT,
                contentGroup = "myaccount",
                pageType = "奇摩值")
        }
    }

}
