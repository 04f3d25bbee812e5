package com.yahoo.mobile.client.android.ecshopping.uimodels;

import org.jetbrains.annotations.NotNull;

/**
 * Data carried by a stream item; all fields except position are non-null strings.
 */
public interface MegaStreamUiModel {

    int getPosition();

    @NotNull
    String getTargetName();

    @NotNull
    String getTargetId();

    @NotNull
    String getType();

    @NotNull
    String getCcode();

    @NotNull
    String getProperty();

    @NotNull
    String getRequestId();
}
