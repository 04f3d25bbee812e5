/*
 * Callbacks for sub-category navigation: a flattened category chosen on a given page, a category
 * row, a flattened-list button, and the flattened list being shown.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFlatSubCategoriesButtonViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSubCategoryViewHolder;

import org.jetbrains.annotations.NotNull;

public interface OnSubCategoriesClickListener {

  /**
   * The page position comes with the category so the implementer knows which page fragment raised
   * it.
   */
  void onFlattenCategoryClicked(int pageFragPosition, @NotNull StoProductListCategory category);

  void onProductCategoryClicked(@NotNull StoSubCategoryViewHolder viewHolder);

  void onFlattenCategoryButtonClicked(@NotNull StoFlatSubCategoriesButtonViewHolder viewHolder);

  void onFlattenCategoryListDisplay();
}
