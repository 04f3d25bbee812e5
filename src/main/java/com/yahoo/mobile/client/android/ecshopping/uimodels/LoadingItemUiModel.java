/*
 * List item model for the loading-more row. Its fixed id and layout-based view type let a diffing
 * adapter match it.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels;

import com.yahoo.mobile.client.android.ecshopping.core.R;

import org.jetbrains.annotations.NotNull;

public final class LoadingItemUiModel implements DiffAbleUiModel {
    /**
     * Every instance has this same id, so any two loading rows count as the same item.
     */
    @NotNull
    private final String id = "LoadingItemUiModel";

    @Override
    public Object getChangePayload(@NotNull DiffAbleUiModel newUiModel) {
        return ChangePayloadCalculator.calculateChangePayload(this, newUiModel);
    }

    @Override
    @NotNull
    public String getId() {
        return this.id;
    }

    @Override
    public int getViewType() {
        // The layout resource id doubles as the view type.
        return R.layout.shp_layout_loading_more_view;
    }
}
