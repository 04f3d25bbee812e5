/*
 * Yields true only when the booth info's isPremium flag is true; false or null both yield false.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBoothPanelInfoUiModel

private object PremiumSellerBadgeVisible : (AucBoothPanelInfoUiModel) -> Boolean {
    override fun invoke(uiModel: AucBoothPanelInfoUiModel) = uiModel.boothInfo.isPremium == true
}
