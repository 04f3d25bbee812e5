package com.yahoo.mobile.client.android.ecstore.listener;

import androidx.annotation.Nullable;

/**
 * The interface of promote products.
 */
public interface IPromoteBannerProduct {

    /**
     * The title of promote information on this product.
     *
     * @return The promote title.
     */
    @Nullable
    CharSequence getPromoteTitle();

    /**
     * The title of this product.
     *
     * @return The product title.
     */
    @Nullable
    String getProductName();

    /**
     * The image of this product.
     *
     * @return The product image url.
     */
    @Nullable
    String getImageUrl();

    /**
     * The original price of this product.
     *
     * @return The original price.
     */
    @Nullable
    String getOriginalPrice();

    /**
     * The discount price of this product.
     *
     * @return The deal price.
     */
    @Nullable
    String getDealPrice();

    /**
     * The discount rate of this product.
     *
     * @return The discount rate tag, like: "88折".
     */
    @Nullable
    String getDiscount();

    /**
     * @return Is this product has discount price or not.
     */
    boolean hasDealPrice();

    /**
     * Get the deep link or special URI of this product.
     *
     * @return The deep link or URI string.
     */
    @Nullable
    String getOpenUri();
}
