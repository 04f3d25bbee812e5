/*
 * Groups a seller id with booth info and about-me data; all three fields are non-null.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo

data class AucBoothPanelInfoUiModel(
    val sellerId: String,
    val boothInfo: BoothInfo,
    val boothAboutMe: BoothAboutMe
)
