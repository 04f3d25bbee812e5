/*
 * Delegates to the paging source for the bottom custom HTML block and passes any null through.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel

internal fun bottomHtmlDeferred(
    source: AucBoothMainPagePagingSource
): BoothMainPageUiModel.CustomHtml.Bottom? = source.getBottomCustomHtml()
