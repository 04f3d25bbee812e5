package com.yahoo.mobile.client.android.libs.planeswalker.listing

import androidx.recyclerview.widget.RecyclerView.ViewHolder

/**
 * Decides whether a listener registered on an [AdapterEventHub] receives events of a holder class.
 */
fun interface ViewHolderMatcher {
    fun isMatched(holderClass: Class<out ViewHolder>): Boolean
}

/**
 * Matches the given holder class and every class derived from it, where a listener set by class
 * only receives the exact class.
 */
@Suppress("UnusedReceiverParameter")
fun AdapterEventHub.childOf(holderClass: Class<out ViewHolder>): ViewHolderMatcher =
    ViewHolderMatcher { holderClass.isAssignableFrom(it) }

