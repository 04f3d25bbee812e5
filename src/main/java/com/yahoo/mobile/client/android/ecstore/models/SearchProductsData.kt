/*
 * Wraps a nullable SearchProductResult for a product search response.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class SearchProductsData(val result: SearchProductResult?)
