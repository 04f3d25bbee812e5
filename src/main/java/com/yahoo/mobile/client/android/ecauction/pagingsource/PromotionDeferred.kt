/*
 * Suspends while the paging source's getPromotion runs, returning its nullable Promotion model
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel

private suspend fun AucBoothMainPagePagingSource.promotionDeferred(): BoothMainPageUiModel.Promotion? = getPromotion()
