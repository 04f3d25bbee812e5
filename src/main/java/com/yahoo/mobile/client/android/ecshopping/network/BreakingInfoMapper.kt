/*
 * Mapping step that extracts the nullable breakingInfo from its SimpleBreakingInfo wrapper,
 * returning null whenever the wrapper holds none.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.BreakingInfo
import com.yahoo.mobile.client.android.ecshopping.models.sas.SimpleBreakingInfo

internal object BreakingInfoMapper : (SimpleBreakingInfo) -> BreakingInfo? {
    override fun invoke(simpleBreakingInfo: SimpleBreakingInfo): BreakingInfo? {
        return simpleBreakingInfo.breakingInfo
    }
}
