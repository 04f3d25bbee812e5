/*
 * Suspends while the paging source's getTopCustomHtml runs, returning its nullable top custom HTML
 * model unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel

private suspend fun AucBoothMainPagePagingSource.topHtmlDeferred(): BoothMainPageUiModel.CustomHtml.Top? = getTopCustomHtml()
