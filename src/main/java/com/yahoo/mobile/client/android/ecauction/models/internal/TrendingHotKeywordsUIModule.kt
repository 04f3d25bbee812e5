/*
 * Holds trending keyword entries plus a weightCutoff float, and records when the module was
 * created.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.ECTrendingHotKeyword
import com.yahoo.mobile.client.android.ecauction.models.UIModule
import org.threeten.bp.Instant

class TrendingHotKeywordsUIModule(
    override val id: Int,
    dataModel: List<ECTrendingHotKeyword>,
    val weightCutoff: Float
) : UIModule<List<ECTrendingHotKeyword>>(id, dataModel) {

    /**
     * Epoch milliseconds, read from the current time when the instance is constructed.
     */
    val timestamp: Long = Instant.now().toEpochMilli()
}
