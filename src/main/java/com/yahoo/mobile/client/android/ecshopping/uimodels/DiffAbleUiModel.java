package com.yahoo.mobile.client.android.ecshopping.uimodels;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Id says whether two models are the same row; the change payload says what changed between them.
 */
public interface DiffAbleUiModel extends UIModel<Object> {
    @Nullable
    String getId();

    @Nullable
    Object getChangePayload(@NotNull DiffAbleUiModel newUiModel);
}
