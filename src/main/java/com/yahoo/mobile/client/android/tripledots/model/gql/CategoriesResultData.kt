/*
 * Wraps a CategoriesResult in a nullable result field, which is null by default.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

class CategoriesResultData(
    val result: CategoriesResult? = null
)
