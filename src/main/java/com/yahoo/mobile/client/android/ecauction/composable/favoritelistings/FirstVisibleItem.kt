/*
 * Mutable holder for an index and scroll offset, both starting at zero.
 */
package com.yahoo.mobile.client.android.ecauction.composable.favoritelistings

class FirstVisibleItem(
    var index: Int = 0,
    var scrollOffset: Int = 0
)
