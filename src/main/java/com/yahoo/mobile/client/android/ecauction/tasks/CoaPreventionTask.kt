/*
 * Builds at most one notice module from a feature-control image URL. When that URL is null, the
 * task returns an empty list, so no notice module is produced.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.models.internal.CoaPreventionUIModule
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils

class CoaPreventionTask : Task<List<CoaPreventionUIModule>> {
    override suspend fun execute(): List<CoaPreventionUIModule> {
        val imageUrl = FeatureControlUtils.cOAPreventionNoticeMessageImageUrl
        return imageUrl?.let {
            listOf(CoaPreventionUIModule(999, it))
        } ?: emptyList()
    }
}
