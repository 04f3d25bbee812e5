/*
 * Maps an UtherBestSellingRanking to an MNCBestSellingRanking. It returns null unless the
 * timestamp, data source type, data source value and ranking are all present.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherBestSellingRanking

class UtherBestSellingRankingConverter {
    fun convertBestSellingRanking(utherBestSelling: UtherBestSellingRanking): MNCBestSellingRanking? {
        return if (utherBestSelling.currentVersionTimestamp == null ||
            utherBestSelling.dataSourceType == null ||
            utherBestSelling.dataSourceValue == null ||
            utherBestSelling.ranking == null) {
            null
        } else {
            // If DataSourceType.fromValue does not recognize the value, this returns null from the
            // whole function.
            val dataSourceType = MNCBestSellingRanking.DataSourceType.fromValue(utherBestSelling.dataSourceType) ?: return null
            MNCBestSellingRanking.buildBestSellingRanking {
                this.currentVersion = utherBestSelling.currentVersionTimestamp
                this.dataSourceType = dataSourceType
                this.dataSourceValue = utherBestSelling.dataSourceValue
                this.ranking = utherBestSelling.ranking
                // A missing sales volume becomes 0 rather than causing the ranking to be rejected.
                this.salesVolume = utherBestSelling.salesVolume ?: 0
            }
        }
    }
}
