/*
 * Pager item for a video with no spec ID or title; the adapter builds a player from the URL in
 * videoGateway.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.circularpager

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVideoGateway

class ShpCircularPagerVideoItem(
    realIndex: Int,
    specIndex: Int,
    specItemSize: Int,
    specItemIndex: Int,
    val videoGateway: ShpVideoGateway
) : ShpCircularPagerItem(
    realIndex,
    null,
    null,
    specIndex,
    specItemSize,
    specItemIndex
)
