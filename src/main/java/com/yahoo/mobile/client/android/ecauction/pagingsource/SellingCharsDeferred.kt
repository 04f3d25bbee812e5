/*
 * Suspends while the paging source's getSellingChartProducts runs, returning its list of booth UI
 * models unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel

private suspend fun AucBoothMainPagePagingSource.sellingCharsDeferred(): List<BoothMainPageUiModel> = getSellingChartProducts()
