/*
 * Gson model of a product inside a promotion, with helpers that turn its optional lists into
 * yes/no answers and purchase limits for a delivery type. getPurchaseLimit takes its value from
 * availableDeliveries when there are no variants and otherwise adds up the per-variant limits.
 * SubProductGroup and SubProduct describe gift choices and included gifts. The gift-availability
 * checks ask each SubProduct for its own limit.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageSet;
import com.yahoo.mobile.client.android.ecshopping.models.sas.TaxonomyCategory;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.util.List;

public class PromotionProduct {
    public long id;
    public String viewCode;
    public String title;
    public String promotionText;
    public String currentPrice;
    public String marketPrice;
    public List<ImageSet> imageSet;
    public List<PromotionProductStatus> status;
    /**
     * Product type.
     */
    public ProductType type;
    /**
     * Taxonomy categories.
     */
    public List<TaxonomyCategory> taxonomyPath;
    public List<Variant> variants;
    /**
     * Gift choices. May be empty.
     */
    public SubProductGroup giftChoices;
    /**
     * Included gifts. May be empty.
     */
    public SubProductGroup includedGifts;

    /**
     * Gson accepts either "availableDeliveries" or "purchaseLimits" as the key for this list.
     */
    @SerializedName(
            value = "availableDeliveries",
            alternate = "purchaseLimits"
    )
    public List<PurchaseLimit> availableDeliveries;
    public List<ProductAttribute> attributes;
    public PurchaseConstraint purchaseConstraint;
    public DetailDescription detailDescription;

    /**
     * Uses the highest-quality image of the first image set; returns null when there is no image
     * set or that set yields no image.
     */
    @Nullable
    public String getDefaultImageUrl() {
        if (!hasImage()) {
            return null;
        }

        final ImageDimens image = imageSet.get(0).getHighestQualityImage();
        return image != null ? image.getUrl() : null;
    }

    /**
     * Only checks that an image set exists, not that it holds any images.
     */
    public boolean hasImage() {
        return ArrayUtils.isNotEmpty(imageSet);
    }

    public boolean hasGiftChoices() {
        return giftChoices != null && ArrayUtils.isNotEmpty(giftChoices.items);
    }

    public boolean hasIncludedGifts() {
        return includedGifts != null && ArrayUtils.isNotEmpty(includedGifts.items);
    }

    /**
     * Reads the attribute flags rather than the gift lists, so it can be true while giftChoices
     * and includedGifts are empty.
     */
    public boolean hasGift() {
        return ArrayUtils.isNotEmpty(attributes)
                && (attributes.contains(ProductAttribute.GIFT_CHOICE) || attributes.contains(ProductAttribute.INCLUDED_GIFT));
    }

    public boolean hasAvailableDeliveries() {
        return ArrayUtils.isNotEmpty(availableDeliveries);
    }

    /**
     * Returns true as soon as one gift choice has a limit above zero for this delivery type, and
     * false when there are no gift choices.
     */
    public boolean hasAvailableGiftChoices(DeliveryType type) {
        if (hasGiftChoices()) {
            for (SubProduct subProduct : giftChoices.items) {
                if (subProduct.getPurchaseLimit(type) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasAvailableIncludedGifts(DeliveryType type) {
        if (hasIncludedGifts()) {
            for (SubProduct subProduct : includedGifts.items) {
                if (subProduct.getPurchaseLimit(type) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasVariants() {
        return ArrayUtils.isNotEmpty(variants);
    }

    /**
     * Without variants, returns the largest matching limit in availableDeliveries: entries of 3
     * and 5 give 5, and no match gives 0. With variants, availableDeliveries is ignored and
     * variant limits are summed, so 2 and 4 give 6.
     */
    public int getPurchaseLimit(DeliveryType type) {
        if (ArrayUtils.isEmpty(variants)) {
            return PurchaseLimit.getProperLimitFromList(availableDeliveries, type);
        } else {
            int finalLimit = 0;
            for (Variant variant : variants) {
                finalLimit += variant.getPurchaseLimit(type);
            }
            return finalLimit;
        }
    }

    public static class SubProductGroup {
        public int selectedMin;
        public int selectedMax;
        public List<PromotionProduct.SubProduct> items;
    }

    public static class SubProduct {
        public String id;
        public List<ImageDimens> images;
        public List<PurchaseLimit> availableDeliveries;
        public String title;
        public String price;

        public PromotionProductRating rating;
        public List<Variant> variants;

        /**
         * Returns the minimum across every delivery type, so limits 2 and 4 give 2. An empty or
         * null list gives 0 rather than Integer.MAX_VALUE.
         */
        public int getLowestPurchaseLimit() {
            if (ArrayUtils.isEmpty(availableDeliveries)) return 0;

            int minLimit = Integer.MAX_VALUE;
            for (PurchaseLimit limit : availableDeliveries) {
                minLimit = Math.min(limit.limit, minLimit);
            }
            return minLimit;
        }

        @Nullable
        public String getDefaultImageUrl() {
            if (!hasImage()) {
                return null;
            }

            // A null first element gives null instead of an exception.
            final ImageDimens image = images.get(0);
            return image != null ? image.getUrl() : null;
        }

        /**
         * Returns the first entry whose type matches, not the largest one as
         * getProperLimitFromList does; returns 0 when nothing matches or the list is empty.
         */
        public int getPurchaseLimit(DeliveryType deliveryType) {
            if (ArrayUtils.isNotEmpty(availableDeliveries)) {
                for (PurchaseLimit limit : availableDeliveries) {
                    if (limit.deliveryType == deliveryType) {
                        return limit.limit;
                    }
                }
            }

            return 0;
        }

        public boolean hasImage() {
            return ArrayUtils.isNotEmpty(images);
        }

        public boolean hasVariants() {
            return ArrayUtils.isNotEmpty(variants);
        }

    }
}
