package com.yahoo.mobile.client.android.monocle.model.gql

/**
 * Body of a GraphQL request: the query variables under "variables".
 */
data class GqlRequestBody<T>(
    val variables: T,
)
