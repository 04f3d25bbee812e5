/*
 * Converts several source models into one add-on row for the item page through static factories.
 * Sub-products become non-bundle entries and full products become bundle entries. Both addon
 * detail types yield entries that cannot open a detail page. fromPCDIYHeader builds a header-only
 * entry that carries just a group title. Price and group id strings are parsed with a fallback of
 * 0.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product;
import com.yahoo.mobile.client.android.ecshopping.models.store.Addon;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecshopping.util.NumberUtils;

public class ItemPageAddonProduct {
    public String id;
    public String title;
    public int price;
    public String imageUrl;
    public String thumbnailImageUrl;

    public int groupId;
    public String groupTitle;

    public ItemPageSpec spec;

    public boolean isBundle = false;
    public boolean isDetailPageAvailable;

    /**
     * One image URL fills both imageUrl and thumbnailImageUrl. A spec is built only when variants
     * exist; otherwise spec is null and hasSpec returns false.
     */
    public static ItemPageAddonProduct from(@NonNull Product.SubProduct subProduct) {
        ItemPageAddonProduct addon = new ItemPageAddonProduct();
        addon.id = subProduct.id;
        addon.title = subProduct.title;
        addon.price = NumberUtils.parseWithDefault(subProduct.price, 0);

        addon.groupId = NumberUtils.parseWithDefault(subProduct.groupId, 0);
        addon.groupTitle = subProduct.groupTitle;

        if (subProduct.hasImage()) {
            addon.imageUrl = addon.thumbnailImageUrl = subProduct.image.getUrl();
        }

        addon.spec = subProduct.hasVariants() ? ItemPageSpec.from(subProduct.variants) : null;

        addon.isBundle = false;
        addon.isDetailPageAvailable = true;

        return addon;
    }

    /**
     * Header entry: id and title stay null, price is 0, isDetailPageAvailable is false and spec is
     * null.
     */
    public static ItemPageAddonProduct fromPCDIYHeader(String groupTitle) {
        ItemPageAddonProduct addon = new ItemPageAddonProduct();
        addon.groupId = 0;
        addon.groupTitle = groupTitle;

        return addon;
    }

    /**
     * Uses the first image of the first image group whenever hasImages reports images. Setting
     * isBundle to true is what makes ItemPageAddon sort this id into bundleAddons.
     */
    public static ItemPageAddonProduct from(@NonNull Product product) {
        ItemPageAddonProduct addon = new ItemPageAddonProduct();
        addon.id = product.id;
        addon.title = product.title;
        addon.price = NumberUtils.parseWithDefault(product.currentPrice, 0);

        if (product.hasImages()) {
            addon.imageUrl = addon.thumbnailImageUrl = product.images.get(0).get(0).getUrl();
        }

        addon.spec = product.hasVariants() ? ItemPageSpec.from(product.variants) : null;

        addon.isBundle = true;
        addon.isDetailPageAvailable = true;

        return addon;
    }

    /**
     * Copies only the product id; title, price and images keep their defaults.
     */
    public static ItemPageAddonProduct from(ESProductDetails.Addon addon) {
        ItemPageAddonProduct addonProduct = new ItemPageAddonProduct();
        addonProduct.id = addon.getProductId();
        addonProduct.isDetailPageAvailable = false;
        return addonProduct;
    }

    /**
     * Price is copied directly because it is already an int. The first entry's small image serves
     * as both image and thumbnail; both stay null when images are missing or empty.
     */
    public static ItemPageAddonProduct from(Addon addon) {
        ItemPageAddonProduct addonProduct = new ItemPageAddonProduct();
        addonProduct.id = addon.productId;
        addonProduct.title = addon.productName;
        addonProduct.price = addon.price;
        if (addon.images != null && ArrayUtils.isNotEmpty(addon.images.image)) {
            addonProduct.imageUrl = addonProduct.thumbnailImageUrl = addon.images.image.get(0).smallImageUrl;
        }
        addonProduct.isDetailPageAvailable = false;
        return addonProduct;
    }

    /**
     * True only when a spec was built and its specs list is non-empty.
     */
    public boolean hasSpec() {
        return spec != null && ArrayUtils.isNotEmpty(spec.specs);
    }
}
