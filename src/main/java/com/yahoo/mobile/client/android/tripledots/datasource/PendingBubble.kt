package com.yahoo.mobile.client.android.tripledots.datasource

/**
 * Represents a message that is in the process of being sent (pending).
 *
 * This interface is used for messages that are not yet sent to the server.
 */
interface PendingBubble {
    /**
     * returns true if the other pending bubble represents the same pending message
     */
    fun areItemsTheSame(newItem: PendingBubble): Boolean

    /**
     * returns true if pending message have same attributes
     */
    fun areContentsTheSame(newItem: PendingBubble): Boolean
}
