package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.BoothInfo

/** The main page of given booth info. */
internal suspend fun mainPageDeferred(
    model: AucBoothFragmentViewModel,
    boothInfo: BoothInfo
): AucBoothFragmentViewModel.TabComponent.Page? = model.getMainPageFragment(boothInfo)
