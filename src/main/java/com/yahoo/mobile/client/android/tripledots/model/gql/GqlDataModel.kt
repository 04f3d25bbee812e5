package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * The top-level body of a GraphQL response; only its error list is read.
 */
class GqlDataModel(
    val errors: List<GqlExtensionError>? = null
)
