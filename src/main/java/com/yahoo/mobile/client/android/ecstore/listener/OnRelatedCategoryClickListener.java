/*
 * Two click paths: the all-categories entry passes a bucket id, a single category passes its id
 * and name.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import org.jetbrains.annotations.NotNull;

/**
 * 區隔左右資料用的，左邊叫做所有分類...，右邊叫做更多
 */
public interface OnRelatedCategoryClickListener {

  void onRelatedAllCategoriesClicked(@NotNull String bucketId);

  void onRelatedCategoryClicked(@NotNull String categoryId, @NotNull String categoryName);
}
