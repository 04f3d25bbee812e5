/*
 * Holds nullable live banner fields with null defaults; only hostId is a var, so only it can be
 * reassigned after construction.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECCmsLiveBanner(
    val title: String? = null,
    val link: String? = null,
    val img: String? = null,
    val endTime: Long? = null,
    val isShowInReplay: Boolean? = null,
    var hostId: String? = null,
    val isAutoHideBanner: Boolean? = null,
)
