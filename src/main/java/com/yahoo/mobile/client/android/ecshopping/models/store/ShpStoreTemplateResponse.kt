/*
 * Holds an optional store template, which is null when none is given.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStoreTemplateResponse(val storeTemplate: ShpStoreTemplate? = null)
