/*
 * Carries guidance description and button text as mutable strings defaulting to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECCmsChatGuidance(
        var guidanceDesc: String? = null,
        var guidanceBtn: String? = null,
)
