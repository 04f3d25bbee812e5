package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * One entry of a GraphQL error list; extensions carries the service's own code and message.
 */
class GqlExtensionError(
    val message: String? = null,
    val extensions: Extensions? = null
) {
    class Extensions(
        val code: String? = null,
        val message: String? = null
    )
}
