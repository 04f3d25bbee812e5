/*
 * Suspends while the paging source's getRecommendation runs, returning its nullable Recommendation
 * theme module unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel

private suspend fun AucBoothMainPagePagingSource.recommendationDeferred(): BoothMainPageUiModel.ThemeModule.Recommendation? = getRecommendation()
