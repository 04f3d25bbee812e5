/*
 * Forwards to the paging source's announcement getter and returns its result, which may be null.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel

internal fun announcementDeferred(
    source: AucBoothMainPagePagingSource
): BoothMainPageUiModel.Announcement? = source.getAnnouncement()
