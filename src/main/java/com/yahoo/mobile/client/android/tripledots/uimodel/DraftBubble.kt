/*
 * A draft made of message bubbles that is compared with other pending bubbles: identity comes from
 * the id, while content counts as unchanged only while neither side is marked dirty.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubble

data class DraftBubble(
    val id: String, // draft bubble's unique id
    val bubbles: List<MessageBubble>,
    var isDirty: Boolean = false // Need to update due to bubbles content change.
) : PendingBubble {

    override fun areItemsTheSame(newItem: PendingBubble): Boolean {
        // Any other kind of PendingBubble never matches a draft.
        if (newItem !is DraftBubble) return false

        return id == newItem.id
    }

    override fun areContentsTheSame(newItem: PendingBubble): Boolean {
        if (newItem !is DraftBubble) return false

        // The bubble lists are not compared; a dirty flag on either side forces a mismatch.
        return !isDirty && !newItem.isDirty
    }
}
