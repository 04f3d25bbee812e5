/*
 * Suspending wrapper that returns the model's live tab component, or null.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

internal suspend fun liveProfileTabDeferred(model: AucBoothFragmentViewModel): AucBoothFragmentViewModel.TabComponent? =
    model.getLiveTabComponent()
