/*
 * Holds one scroll callback's horizontal and vertical deltas as dx and dy.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

data class RecyclerViewScrollEvent(val dx: Int, val dy: Int)
