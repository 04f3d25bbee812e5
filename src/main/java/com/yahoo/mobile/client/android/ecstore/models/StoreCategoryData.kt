/*
 * Holds a store category that may be null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class StoreCategoryData(@JvmField val storeCategory: ECStoreCategory?)
