/*
 * Hands back the given flow as is, without collecting it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import kotlinx.coroutines.flow.Flow

private suspend fun returnRelateDataFlow(
    dataFlow: Flow<*>
) = dataFlow
