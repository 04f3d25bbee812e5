/*
 * Wraps a product gallery layout as a list row and forwards everything to it: listeners, the
 * product to show, fragment lifecycle events and saved state. Lifecycle events, the exit check and
 * leaving fullscreen go through `ProductGalleryPlayerCalls` with the gallery layout as argument.
 * Listeners, binding, the current image URL and the reminder go straight to the layout. The base
 * holder's save and restore hooks carry the gallery's state in a Bundle.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import com.yahoo.mobile.client.android.ecstore.ui.ProductGalleryPlayerCalls;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener;
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct;
import com.yahoo.mobile.client.android.ecstore.ui.ProductGalleryLayout;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class ProductGalleryViewHolder extends BaseViewHolder {

    /**
     * The one gallery layout that every method here delegates to, found once in the constructor.
     */
    private final ProductGalleryLayout mGalleryLayout;

    public ProductGalleryViewHolder(final ViewGroup parent) {
        super(R.layout.sto_item_product_gallery, parent);

        mGalleryLayout = (ProductGalleryLayout) itemView.findViewById(R.id.product_gallery_layout);
    }

    /**
     * Returns this so both listener setters can be chained after construction.
     */
    public ProductGalleryViewHolder setOnProductGalleryEventListener(
            ProductGalleryLayout.OnProductGalleryEventListener onProductGalleryEventListener) {

        mGalleryLayout.setOnProductGalleryEventListener(onProductGalleryEventListener);
        return this;
    }

    public ProductGalleryViewHolder setOnViewPagerScrollingListener(
            OnViewPagerScrollingListener onViewPagerScrollingListener) {

        mGalleryLayout.setOnViewPagerScrollingListener(onViewPagerScrollingListener);
        return this;
    }

    /**
     * The product may be null; how that case is shown is left to `updateItemPageProduct` in the
     * layout.
     */
    public void bindViewHolder(@Nullable final ItemPageProduct product) {
        mGalleryLayout.updateItemPageProduct(product);
    }

    /**
     * Each notify method forwards one fragment lifecycle event to `ProductGalleryPlayerCalls` for
     * this holder's gallery and keeps no state of its own.
     */
    public void notifyFragmentOnResume() {
        ProductGalleryPlayerCalls.notifyFragmentOnResume(mGalleryLayout);
    }

    public void notifyFragmentOnPause() {
        ProductGalleryPlayerCalls.notifyFragmentOnPause(mGalleryLayout);
    }

    public void notifyFragmentOnStart() {
        ProductGalleryPlayerCalls.notifyFragmentOnStart(mGalleryLayout);
    }

    public void notifyFragmentOnStop() {
        ProductGalleryPlayerCalls.notifyFragmentOnStop(mGalleryLayout);
    }

    /**
     * The configuration-change flag is passed on unchanged, as it is in
     * `notifyFragmentOnDestroyView`.
     */
    public void notifyFragmentOnDestroy(final boolean isGoingToChangeConfiguration) {
        ProductGalleryPlayerCalls.notifyFragmentOnDestroy(mGalleryLayout, isGoingToChangeConfiguration);
    }

    public void notifyFragmentOnDestroyView(final boolean isGoingToChangeConfiguration) {
        ProductGalleryPlayerCalls.notifyFragmentOnDestroyView(mGalleryLayout, isGoingToChangeConfiguration);
    }

    /**
     * The answer comes entirely from `ProductGalleryPlayerCalls` for this gallery.
     */
    public boolean shouldBlockUserExit() {
        return ProductGalleryPlayerCalls.shouldBlockUserExit(mGalleryLayout);
    }

    /**
     * Returns the boolean from `ProductGalleryPlayerCalls` unchanged.
     */
    public boolean leaveFullscreenVideo() {
        return ProductGalleryPlayerCalls.leaveFullscreenVideo(mGalleryLayout);
    }

    /**
     * Read from the gallery layout at call time.
     */
    public String getCurrentImageUrl() {
        return mGalleryLayout.getCurrentImageUrl();
    }

    @Override
    protected Bundle getSavedState() {
        // A fresh Bundle is filled by the gallery's state callback on each save. `restoreState`
        // hands the same Bundle back to that callback, so the keys inside belong to the callback
        // alone.
        final Bundle state = new Bundle();
        mGalleryLayout.getStateCallback().onSaveStates(state);
        return state;
    }

    @Override
    protected void restoreState(@NonNull final Bundle savedInstanceState) {
        // Restoring goes through the same state callback as saving, so both sides must come from
        // the same gallery layout type.
        mGalleryLayout.getStateCallback().onRestoreStates(savedInstanceState);
    }

    /**
     * Forwards the request to show the product detail shortcut reminder straight to the gallery
     * layout.
     */
    public void showProductDetailShortcutReminder() {
        mGalleryLayout.showProductDetailShortcutReminder();
    }
}
