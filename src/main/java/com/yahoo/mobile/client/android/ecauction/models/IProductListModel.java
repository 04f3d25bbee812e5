/*
 * The read contract for one product row in a list: ids, price, category path, store and seller
 * data, title, image URL and five yes/no flags. Price, category path and store rating count are
 * non-null; the other object values may be null, so callers must check them.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IProductListModel {
    @Nullable
    String getListItemId();

    @NotNull
    String getListItemCurrentPrice();

    @NotNull
    List<String> getListItemCategoryPath();

    @Nullable
    String getListItemStoreName();

    @Nullable
    String getListItemTitle();

    @Nullable
    String getListItemImageUrl();

    boolean isListItemHasVideo();

    boolean isListItemBidding();

    boolean isListItemPaymentContainsFami();

    boolean isListItemYapeePromotion();

    boolean isListItemBargainEnabled();

    @NotNull
    String getListItemStoreRatingCount();

    /**
     * The like count is the only value this contract lets a caller change, and it accepts null.
     */
    void setListItemLikeCount(@Nullable String likeCount);

    @Nullable
    String getListItemLikeCount();

    @Nullable
    String getListItemSellerId();
}
