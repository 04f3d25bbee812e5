/*
 * Unwraps a GraphQL product response, throwing a GraphQLShoppingException with the first error's
 * message when the response reports errors.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.GraphQLDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductData
import com.yahoo.mobile.client.android.ecshopping.util.GraphQLShoppingException

/**
 * Map raw GraphQL response of [ProductData] to [Product]
 */
internal val ProductBundlesMapper = fun (rawData: GraphQLDataModel<ProductData>): Product {
    if (rawData.hasError()) {
        throw GraphQLShoppingException(rawData.errors!!.first().message)
    }

    // When there are no errors, a missing data or product field fails here with a
    // NullPointerException rather than returning null.
    return rawData.data!!.product!!
}
