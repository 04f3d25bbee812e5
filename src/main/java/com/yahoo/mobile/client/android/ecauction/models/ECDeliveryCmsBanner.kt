package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

/**
 *  The ECDeliveryCmsBanner is a model for CMS banner info.
 */
@Keep
data class ECDeliveryCmsBanner(
    var text: String? = null,
    var endTime: Long = 0L,
    var modified: String = ""
)
