/*
 * Carries the promotion search variables, with offset and hits as optional paging values.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlPromotionRequestBody(
    val keyword: String,
    val property: String,
    val spaceId: String,
    val offset: Int? = null,
    val hits: Int? = null,
)
