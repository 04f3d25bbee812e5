/*
 * Renders the VIP status card inside ShpTheme and wires its two callbacks to the fragment's
 * openVipStatus and openVipChat methods.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipState
import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipStatusCard
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVipStatus
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
internal fun UpdateVvipStatusContent(vvipStatus: ShpVipStatus?, fragment: ShpMyAccountFragment) = ShpTheme {
    // A null status shows the NotLogin state; otherwise the card shows what getStatus() returns,
    // with 4 dp of bottom padding.
    ShpVipStatusCard(
        vvipStatus?.getStatus() ?: ShpVipState.NotLogin,
        Modifier.padding(bottom = 4.dp),
        fragment::openVipStatus,
        fragment::openVipChat
    )
}
