/*
 * Carries the store search variables: keyword, property and spaceId are required, while sort,
 * offset and hits are optional.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlSellerRequestBody(
    val keyword: String,
    val property: String,
    val spaceId: String,
    val sort: String? = null,
    val offset: Int? = null,
    val hits: Int? = null,
)
