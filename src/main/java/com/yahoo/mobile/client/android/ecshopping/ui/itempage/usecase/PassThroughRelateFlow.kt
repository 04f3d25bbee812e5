/*
 * Returns the receiver flow itself, unchanged, with no operators applied.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import kotlinx.coroutines.flow.Flow

internal suspend fun Flow<*>.passThroughRelateFlow(): Flow<*> = this
