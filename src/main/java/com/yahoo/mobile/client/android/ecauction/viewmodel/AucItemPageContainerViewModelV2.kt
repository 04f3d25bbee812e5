package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucStoreSuspendStatus
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo

/**
 * Suspension and PermanentSuspension both count; any other status gives false.
 */
fun BoothInfo.isStoreSuspended(): Boolean {
    return status == AucStoreSuspendStatus.Suspension || status == AucStoreSuspendStatus.PermanentSuspension
}
