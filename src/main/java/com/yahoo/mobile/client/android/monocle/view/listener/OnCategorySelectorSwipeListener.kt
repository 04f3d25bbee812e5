package com.yahoo.mobile.client.android.monocle.view.listener

/**
 * Told when the person drags the category selector bar of the search result list sideways.
 */
fun interface OnCategorySelectorSwipeListener {
    fun onCategorySelectorSwiped()
}
