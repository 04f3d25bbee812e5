/*
 * Returns the paging source's carousel banner by delegating to its getter, passing any null
 * through.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel

internal fun bannerDeferred(
    source: AucBoothMainPagePagingSource
): BoothMainPageUiModel.Carousel? = source.getBanner()
