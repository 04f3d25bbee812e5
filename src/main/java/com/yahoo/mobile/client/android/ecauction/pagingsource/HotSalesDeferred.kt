/*
 * Suspends on the paging source's hot-sale theme module call and returns that result or null.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel

internal suspend fun hotSalesDeferred(
    source: AucBoothMainPagePagingSource
): BoothMainPageUiModel.ThemeModule.HotSale? = source.getHotSales()
