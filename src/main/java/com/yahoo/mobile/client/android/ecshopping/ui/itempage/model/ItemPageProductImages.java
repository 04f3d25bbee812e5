/*
 * Gathers the media shown for a product: main images, which start as an empty list, plus optional
 * AR, video and promotion mask links that may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import androidx.annotation.StringRes;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemPageProductImages {
    @JvmField
    @NotNull
    public List<ECImages.Image> mainImages = new ArrayList<>();

    @Nullable
    @JvmField
    public String arWebUrl;

    @Nullable
    @JvmField
    public String youtubeVideoId;

    @Nullable
    @JvmField
    public String videoGatewayUrl;

    @Nullable
    @JvmField
    public String promotionMaskImageUrl;

    /**
     * String resource id for a status mask; 0 when unset.
     */
    @StringRes
    @JvmField
    public int statusMaskStringRes;
}
