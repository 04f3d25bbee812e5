package com.yahoo.mobile.client.android.libs.planeswalker.listing

fun interface OnViewHolderClickListener {
    fun onClicked(event: ViewHolderEvent)
}

/**
 * Returns true when the long click is handled.
 */
fun interface OnViewHolderLongClickListener {
    fun onLongClicked(event: ViewHolderEvent): Boolean
}
