/*
 * Carousel item for a video, carrying its VideoGateway and no title or subtitle.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.circularpager

import com.yahoo.mobile.client.android.ecshopping.models.shopping.VideoGateway

class CircularPagerVideoItem(
    id: Int,
    width: Int,
    height: Int,
    sortOrder: Int,
    val videoGateway: VideoGateway
) : CircularPagerItem(id, null, null, width, height, sortOrder)
