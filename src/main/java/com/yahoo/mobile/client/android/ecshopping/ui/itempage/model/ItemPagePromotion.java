/*
 * Holds a category promotion in the shape the item page uses.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions;
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils;

public class ItemPagePromotion {
    public String id;
    public String banner;
    public String title;
    public String url;

    @NonNull
    public static ItemPagePromotion from(@NonNull CategoryPromotions.CategoryPromotion promotion) {
        ItemPagePromotion itemPagePromotion = new ItemPagePromotion();
        itemPagePromotion.id = promotion.getId();
        // The banner image URL is chosen for the current screen width reported by ViewUtils; id,
        // title and url are copied as they are.
        itemPagePromotion.banner = promotion.getBannerImageUrl(ViewUtils.getScreenWidth());
        itemPagePromotion.title = promotion.getTitle();
        itemPagePromotion.url = promotion.getUrl();
        return itemPagePromotion;
    }
}
