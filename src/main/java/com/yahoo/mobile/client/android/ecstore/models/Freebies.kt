/*
 * Wraps an optional list of Freebie entries, which defaults to null rather than empty.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class Freebies(
    @JvmField val products: List<Freebie>? = null
)
