/*
 * Holds the products of a search result, which may be null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class SearchProductResult(@JvmField val products: ECProducts?)
