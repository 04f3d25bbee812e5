/*
 * Delegates to the paging source for highlight items and returns its nullable result unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel

internal fun highlightItemsDeferred(
    source: AucBoothMainPagePagingSource
): BoothMainPageUiModel.HighlightItems? = source.getHighlightItems()
