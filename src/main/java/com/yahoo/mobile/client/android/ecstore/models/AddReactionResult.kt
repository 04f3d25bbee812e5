/*
 * Wraps the reaction from an add-reaction response, null when none is given.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class AddReactionResult(
    val reaction: Reaction? = null
)
