/*
 * A spec cluster that carries a title, a subtitle and an image URL for a product preview, on top
 * of the spec groups it inherits. All three strings start as null and stay null until their
 * setters run. Any of them may be read back as null, so callers must handle that case.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser;

import org.jetbrains.annotations.Nullable;

public final class ProductPreviewSpecClusterUiModel extends SpecClusterUiModel {
    @Nullable
    private String clusterImageUrl;
    @Nullable
    private String clusterSubTitle;
    @Nullable
    private String clusterTitle;

    @Nullable
    public final String getClusterImageUrl() {
        return this.clusterImageUrl;
    }

    @Nullable
    public final String getClusterSubTitle() {
        return this.clusterSubTitle;
    }

    @Nullable
    public final String getClusterTitle() {
        return this.clusterTitle;
    }

    public final void setClusterImageUrl(@Nullable String clusterImageUrl) {
        this.clusterImageUrl = clusterImageUrl;
    }

    public final void setClusterSubTitle(@Nullable String clusterSubTitle) {
        this.clusterSubTitle = clusterSubTitle;
    }

    public final void setClusterTitle(@Nullable String clusterTitle) {
        this.clusterTitle = clusterTitle;
    }
}
