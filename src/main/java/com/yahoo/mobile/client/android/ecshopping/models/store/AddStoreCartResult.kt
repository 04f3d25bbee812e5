/*
 * Holder exposing a nullable addStoreCart as a plain Java field.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

data class AddStoreCartResult(
    @JvmField val addStoreCart: AddStoreCartData?
)
