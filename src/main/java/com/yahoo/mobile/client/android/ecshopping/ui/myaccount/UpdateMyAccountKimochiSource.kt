/*
 * Supplies a suspend source that ignores its ShpATos argument and returns the Kimochi flow from
 * the shared ShpShoppingClient instance.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpKimochi
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.flow.Flow

internal val updateMyAccountKimochiSource: suspend (ShpATos) -> Flow<ShpKimochi> = {
    ShpShoppingClient.instance.getKimochi()
}
