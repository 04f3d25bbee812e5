/*
 * Callbacks that the hosting UI implements for a product list. It answers whether a product is
 * selected and reacts to image, detail, add-button and promotion taps.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm;

import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProduct;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductCouponList;

import org.jetbrains.annotations.NotNull;

/**
 * The interface which outer UI should implement.
 */
public interface NSMListListener {

    boolean isProductSelected(@NotNull ECProduct product);

    void onImageViewClicked(@NotNull ECProduct product);

    void onDetailViewClicked();

    /**
     * The add callback receives the tapped view, a separate image view and the product together.
     */
    void onAddButtonClicked(@NotNull View view, @NotNull ImageView imageView, @NotNull ECProduct product);

    void onPromotionViewClicked(@NotNull ECProductCouponList productCoupon);

}
