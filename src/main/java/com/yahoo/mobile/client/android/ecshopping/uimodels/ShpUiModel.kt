/*
 * Declares only the viewType Int; no member uses the type parameter T.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

interface ShpUiModel<T> {
    val viewType : Int
}
