package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.BoothInfo

/**
 * Reads from [boothInfo], and [promotionTab]: the [AucBoothFragmentViewModel.TabComponent.Page] for
 * [AucBoothPromotionFragment] which signals the availability of promotions.
 *
 * @param promotionTab if null, means booth doesn't have promotions.
 *
 * @return the [AucBoothFragmentViewModel.TabComponent.Page] for booth search.
 */
internal suspend fun searchTabDeferred(
    model: AucBoothFragmentViewModel,
    boothInfo: BoothInfo,
    promotionTab: AucBoothFragmentViewModel.TabComponent.Page?
): AucBoothFragmentViewModel.TabComponent.Page =
    model.getBoothSearchFragment(boothInfo, showNextButton = promotionTab != null)
