/*
 * Wraps the DAO in suspend functions that switch to TDSDispatchers.IO for each call, so database
 * reads and writes run on that dispatcher while the caller suspends; results, including null, pass
 * through unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.database

import com.yahoo.mobile.client.android.tripledots.model.WebPageMeta
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.withContext

/**
 * The stored link previews, read and written off the main thread.
 */
class WebPageMetaLocalDataSource(private val webPageMetaDao: WebPageMetaDao) {

    suspend fun getWebPageMeta(url: String): WebPageMeta? = withContext(TDSDispatchers.IO) {
        webPageMetaDao.getWebPageMeta(url)
    }

    suspend fun insertWebPageMeta(webPageMeta: WebPageMeta) = withContext(TDSDispatchers.IO) {
        webPageMetaDao.insertWebPageMeta(webPageMeta)
    }
}
