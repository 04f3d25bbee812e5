/*
 * Carries only an optional id, null by default.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class Reaction(
    val id: String? = null
)
