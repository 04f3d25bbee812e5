/*
 * Callbacks for a view holder being attached, detached and recycled.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters;

public interface ViewHolderLifeDelegate {

    void onViewHolderAttachedToWindow();

    void onViewHolderDetachedFromWindow();

    void onViewHolderRecycled();
}
