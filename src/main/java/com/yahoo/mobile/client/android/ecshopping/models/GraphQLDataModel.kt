/*
 * Wraps a GraphQL response as typed data plus an error list; hasError needs that list to be
 * non-null and non-empty.
 */
package com.yahoo.mobile.client.android.ecshopping.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class GraphQLDataModel<T> : GsonDataModel() {
    var data: T? = null
    var errors: List<GraphQLError>? = null

    fun hasError(): Boolean = errors.isNullOrEmpty().not()
}
