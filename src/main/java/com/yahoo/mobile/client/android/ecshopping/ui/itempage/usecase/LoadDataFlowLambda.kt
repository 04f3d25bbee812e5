/*
 * Hands the given flow back unchanged, so applying it leaves emissions and errors exactly as they
 * were.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import kotlinx.coroutines.flow.Flow

internal class LoadDataFlowLambda<T> : suspend (Flow<T?>) -> Flow<T?> {
    override suspend operator fun invoke(flow: Flow<T?>): Flow<T?> = flow
}
