/*
 * Its only state is a ShpMembershipPointHistoryTracker, which is a new instance unless the caller
 * supplies one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMembershipPointHistoryTracker

class ShpMembershipPointHistoryViewModel(
    val tracker: ShpMembershipPointHistoryTracker = ShpMembershipPointHistoryTracker()
) : ViewModel()
