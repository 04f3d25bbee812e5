package com.yahoo.mobile.client.android.ecstore.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The interface of banner with promote products.
 */
public interface IPromoteBanner {

    /**
     * The promote title on the banner.
     *
     * @return The promote title.
     */
    @Nullable
    String getBannerTitle();

    /**
     * The image display on the banner.
     *
     * @return The banner image url.
     */
    @Nullable
    String getBannerImageUrl();

    /**
     * Get the deep link or special URI of this banner.
     *
     * @return The deep link or URI string.
     */
    @Nullable
    String getPromoteUri();

    /**
     * Get the list of promote products.
     *
     * @return The promote products.
     */
    @NonNull
    List<IPromoteBannerProduct> getProducts();
}
