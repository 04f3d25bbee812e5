package com.yahoo.mobile.client.android.ecauction.network.retrofit

/**
 * An alternative class for post body using in GraphQL query
 */
class GraphQLPostBody(val variables: Map<String, Any>)
