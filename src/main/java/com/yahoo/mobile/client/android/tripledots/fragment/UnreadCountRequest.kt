/*
 * Suspends while the internal core service's partner service requests the total unread count.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager

private suspend fun requestUnreadCount() {
    TDSCoreServiceManager.getInternalCoreService().partnerService.requestTotalUnreadCount()
}
