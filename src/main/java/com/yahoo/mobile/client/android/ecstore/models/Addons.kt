/*
 * Lists add-on products, and the list itself may be null, not just empty.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class Addons(
    @JvmField val products: List<Addon>? = null
)
