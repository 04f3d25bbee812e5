/*
 * A list row model that identifies itself to the adapter by its viewType.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

interface UIModel<T> {
    val viewType: Int
}
