/*
 * Base pager item holding an index and the spec fields shared by image and video items.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.circularpager

open class ShpCircularPagerItem(
    val realIndex: Int,
    val specId: String?,
    val specTitle: String?,
    val specIndex: Int,
    val specItemSize: Int,
    val specItemIndex: Int
)
