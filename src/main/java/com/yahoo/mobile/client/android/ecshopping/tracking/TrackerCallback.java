package com.yahoo.mobile.client.android.ecshopping.tracking;

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult;
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for reporting three states of a search view (empty, error, and a screen with results);
 * each receives the search conditions, and the screen case also gets the result.
 */
public interface TrackerCallback {
    void onLogEmptyView(@NotNull MNCSearchConditionData param);

    void onLogErrorView(@NotNull MNCSearchConditionData param);

    void onLogScreen(@NotNull MNCSearchConditionData param, @NotNull MNCSearchResult param2);
}
