/*
 * Callbacks from the removable spec chooser for removing one item, removing all items, or closing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser;

import org.jetbrains.annotations.NotNull;

public interface OnRemovableSpecChooserClickListener {

    void onItemRemoved(@NotNull RemovableSpecViewHolder viewHolder, int position);

    void onAllItemRemoved();

    void onCloseButtonClick();

}
