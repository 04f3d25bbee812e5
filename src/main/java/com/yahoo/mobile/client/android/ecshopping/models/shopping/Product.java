/*
 * Models a product detail read by Gson: prices, stock, status codes, delivery and payment options,
 * variants, sub-product groups, promotions and media. Each method only reads fields and tolerates
 * null ones, turning the raw data into yes/no answers or default values for display and purchase
 * flows. Status checks test whether a value is in the status list. Type checks compare the raw int
 * code. Sub-product groups (add-ons, included gifts, gift choices) share one shape, and their
 * availability comes from each item's purchase limit.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.gson.converter.PurchaseLimitsConverter;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;
import com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils;

import java.util.Date;
import java.util.List;

public class Product extends GsonDataModel {

    public String id;
    public String url;
    public String sku;
    public String title;
    public String supplierId;
    public int type;
    public long leafCategoryId;

    public String description;
    public VariantType variantType;

    /**
     * All prices stay as strings. hasPromotionPrice treats both null and "" as having no promotion
     * price.
     */
    public String marketPrice;
    public String currentPrice;
    public String promotionPrice;
    public String promotionText;
    public String promotionTip;

    public int totalStock;
    public int availableStock;
    public int soldQuantity;
    @Nullable public List<ProductTags> productTags;

    public List<PaymentType> availablePaymentTypes;
    public List<InstallmentItem> availableInstallments;
    public List<Shipping> availableDeliveryTypes;
    /**
     * Raw location codes: isESD looks for 3 and isETicket looks for 7 in this list.
     */
    public List<Integer> availablePickupLocations;
    public ShippingTimeRule shippingTimeRule;

    public List<Variant> variants;
    public List<PurchaseTerm> purchaseTerms;
    @JsonAdapter(PurchaseLimitsConverter.class)
    public List<PurchaseLimit> purchaseLimits;
    public ProductRating rating;
    public List<ProductStatus> status;
    public List<SpecialTag> specialTags;

    @Nullable
    public MarketingContents marketingContents;

    public List<Product> productBundleAddOns;

    public DetailDescription detailDescription;

    /**
     * A list of image sets. Only images[0][0] is used as the default, and hasImages checks only
     * that the outer list and its first inner list are non-empty.
     */
    public List<List<ImageDimens>> images;

    public List<String> youtubeIDs;
    public List<VideoGateway> videoGatewayMap;
    public SubProductGroup addOns;
    public SubProductGroup includedGifts;
    public SubProductGroup giftChoices;
    public List<ProductPromotion> promotions;
    public List<String> tradingTerms;
    public Attributes attributes;
    public Date startTs;
    public Date endTs;
    @Nullable public ARInfo arInfo;

    @Expose(
            deserialize = false,
            serialize = false
    )
    public ProductPromoReminder.ProductPromotionReminderSource promotionReminderSource;

    @Nullable public Taxonomies taxonomies;
    @Nullable public CreditCardADs creditCardADs;

    @Nullable
    public ECPriceTag priceTag;

    /**
     * A group of sub-products where selectedMin and selectedMax bound how many items may be
     * picked. The has* methods treat a null group and an empty items list the same way.
     */
    public static class SubProductGroup {

        public List<SubProduct> items;

        public int selectedMax;
        public int selectedMin;
    }

    public static class SubProduct {
        public String id;

        public String title;
        public String price;
        public ProductRating rating;
        public int purchaseLimit;
        public ImageDimens image;

        public List<Variant> variants;
        public String groupId;
        public String groupTitle;

        @Nullable
        public String getDefaultImageUrl() {
            String result = null;
            if (hasImage()) {
                result = image.getUrl();
            }
            return result;
        }

        public boolean hasImage() {
            return image != null && image.getUrl() != null;
        }

        /**
         * Only a positive purchaseLimit counts as available, so 0 or a negative value makes the
         * item unavailable.
         */
        public boolean isAvailable() {
            return purchaseLimit > 0;
        }

        public boolean hasVariants() {
            return ArrayUtils.isNotEmpty(variants);
        }
    }

    public static class Attributes {
        public boolean isHidden = false;
        public boolean isBigAppliance = false;

        public boolean isRecycled = false;
        public boolean isInstallationRequired = false;
        public boolean isRushBuyTokenRequired = false;

        public boolean isLargeMerchandise = false;
        public boolean isHeavyLargeMerchandise = false;
    }

    public static class ARInfo {
        @Nullable
        @SuppressWarnings("unused")
        public String link;
    }

    @Nullable
    public String getDefaultImageUrl() {
        String result = null;
        if (hasImages()) {
            // Calling hasImages first guarantees both indices exist. The null check covers only a
            // null element inside the first set.
            ImageDimens item = images.get(0).get(0);
            if (item != null) {
                result = item.getUrl();
            }
        }
        return result;
    }

    /**
     * Uses the first delivery type's id when it parses as an integer, otherwise the HOME shipping
     * id. For example, "5" gives 5, while a non-numeric id or no delivery types both fall back to
     * Integer.parseInt(Shipping.HOME.getId()), which needs HOME's id to be a numeric string.
     */
    public int getDefaultShippingId() {
        int result;
        if (hasDeliveryTypes()) {
            String id = availableDeliveryTypes.get(0).getId();
            if (ShpStringUtils.isInteger(id)) {
                result = Integer.parseInt(id);
            } else {
                result = Integer.parseInt(Shipping.HOME.getId());
            }
        } else {
            result = Integer.parseInt(Shipping.HOME.getId());
        }
        return result;
    }

    public boolean hasDeliveryTypes() {
        return ArrayUtils.isNotEmpty(availableDeliveryTypes);
    }

    public boolean isESD() {
        return availablePickupLocations != null && availablePickupLocations.contains(3);
    }

    public boolean isETicket() {
        return availablePickupLocations != null && availablePickupLocations.contains(7);
    }

    /**
     * Either TRACK or NOTIFY is enough here, so every product that allows notify is also
     * trackable. isAllowAddToNotify accepts NOTIFY alone.
     */
    public boolean isAllowAddToTrack() {
        return status != null && (status.contains(ProductStatus.ALLOW_ADD_TO_TRACK) || status.contains(ProductStatus.ALLOW_ADD_TO_NOTIFY));
    }

    public boolean isAllowAddToNotify() {
        return status != null && status.contains(ProductStatus.ALLOW_ADD_TO_NOTIFY);
    }

    public boolean isNotForSell() {
        return status != null && status.contains(ProductStatus.NOT_FOR_SELL);
    }

    public boolean isNotYetStart() {
        return status != null && status.contains(ProductStatus.NOT_YET_START);
    }

    public boolean isOutOfStock() {
        return status != null && status.contains(ProductStatus.OUT_OF_STOCK);
    }

    public boolean isOnlyAllowBuyOnce() {
        return status != null && status.contains(ProductStatus.ONLY_ALLOW_BUY_ONCE);
    }

    public boolean isAllowAddToCart() {
        return status != null && status.contains(ProductStatus.ALLOW_ADD_TO_CART);
    }

    /**
     * Checks only that groupingContents exists, not that it has entries.
     */
    public boolean hasMarketingContents() {
        return marketingContents != null &&
                marketingContents.groupingContents != null;
    }

    public boolean hasLimitedTimeSale() {
        return marketingContents != null &&
                marketingContents.getFirstLimitedTimeSale() != null;
    }

    /**
     * Compares the raw numeric type. isPCDIY, isNSM and isQTA each match one distinct code, so at
     * most one of them is true.
     */
    public boolean isPCDIY() {
        return type == 1;
    }

    public boolean isNSM() {
        return type == 2;
    }

    public boolean isQTA() {
        return type == 5;
    }

    /**
     * A missing rating counts as unrestricted.
     */
    public boolean isRestrictedRating() {
        if (rating == null) {
            return false;
        }
        return rating == ProductRating.ADULT
                || rating == ProductRating.GAME_RESTRICT
                || rating == ProductRating.RESTRICTED;
    }

    /**
     * Only IMAGE and IMAGE_TEXT count, and a null variantType gives false.
     */
    public boolean hasImageVariants() {
        if (variantType != null) {
            switch (variantType) {
                case IMAGE:
                case IMAGE_TEXT:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * TEXT, IMAGE and IMAGE_TEXT return true even when the variants list is empty. Any other
     * non-null type falls back to a non-empty variants list. A null variantType returns false even
     * if variants are present.
     */
    public boolean hasVariants() {
        if (variantType != null) {
            switch (variantType) {
                case TEXT:
                case IMAGE:
                case IMAGE_TEXT:
                    return true;
                default:
                    return ArrayUtils.isNotEmpty(variants);
            }
        }
        return false;
    }

    public boolean isBigAppliance() {
        return attributes != null && attributes.isBigAppliance;
    }

    public boolean isBuyTokenRequired() {
        return attributes != null && attributes.isRushBuyTokenRequired;
    }

    public boolean hasPaymentTypes() {
        return ArrayUtils.isNotEmpty(availablePaymentTypes);
    }

    public boolean hasInstallments() {
        return ArrayUtils.isNotEmpty(availableInstallments);
    }

    public boolean hasIncludedGifts() {
        return includedGifts != null && ArrayUtils.isNotEmpty(includedGifts.items);
    }

    /**
     * True if at least one included gift has a positive purchase limit. A missing or empty gift
     * list gives false.
     */
    public boolean hasAvailableIncludedGifts() {
        if (!hasIncludedGifts()) {
            return false;
        }
        for (SubProduct subProduct : includedGifts.items) {
            if (subProduct.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGiftChoices() {
        return giftChoices != null && ArrayUtils.isNotEmpty(giftChoices.items);
    }

    /**
     * Same rule as hasAvailableIncludedGifts, applied to the gift-choice group.
     */
    public boolean hasAvailableGiftChoices() {
        if (!hasGiftChoices()) {
            return false;
        }
        for (SubProduct subProduct : giftChoices.items) {
            if (subProduct.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBundleAddOns() {
        return ArrayUtils.isNotEmpty(productBundleAddOns);
    }

    public boolean hasAddOns() {
        return addOns != null && ArrayUtils.isNotEmpty(addOns.items);
    }

    public boolean hasAR() {
        return arInfo != null && !TextUtils.isEmpty(arInfo.link);
    }

    public boolean hasImages() {
        return ArrayUtils.isNotEmpty(images) && ArrayUtils.isNotEmpty(images.get(0));
    }

    public boolean hasYoutubeVideo() {
        return ArrayUtils.isNotEmpty(youtubeIDs);
    }

    public boolean hasVideoGatewayVideo() {
        return ArrayUtils.isNotEmpty(videoGatewayMap);
    }

    public boolean hasPromotion() {
        return ArrayUtils.isNotEmpty(promotions);
    }

    public boolean hasPromotionPrice() {
        return promotionPrice != null && !promotionPrice.isEmpty();
    }

    public boolean hasDiscountPromotion() {
        return getDiscountPromotion() != null;
    }

    public boolean isBoutique() {
        return specialTags != null && specialTags.contains(SpecialTag.BOUTIQUE_INSURANCE);
    }

    /**
     * Returns the first promotion, in list order, whose numeric type is 1, or null if none
     * matches.
     */
    @Nullable
    public ProductPromotion getDiscountPromotion() {
        if (promotions == null) {
            return null;
        }
        for (ProductPromotion promotion : promotions) {
            if (promotion.type.intValue() == 1) {
                return promotion;
            }
        }
        return null;
    }

    /**
     * Null and empty promotion lists both give true. A single promotion that cannot be combined
     * with a coupon makes the result false.
     */
    public boolean isAllAbleUsedWithCoupon() {
        if (promotions == null) {
            return true;
        }
        for (ProductPromotion promotion : promotions) {
            if (!promotion.isAbleUsedWithCoupon()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every field here is nullable, so readers must handle a rule that has no type, no date or no
     * day count.
     */
    public static class ShippingTimeRule {

        @Nullable
        public Type type;

        @Nullable
        public Date estimatedDeliveryTs;

        @Nullable
        public String daysBeforeDelivery;

        /**
         * Each constant's id equals its JSON name, so getId returns the same string that Gson
         * reads and writes.
         */
        public enum Type {
            @SerializedName(value = "NORMAL")
            NORMAL("NORMAL"),

            @SerializedName(value = "PRE_ORDER")
            PRE_ORDER("PRE_ORDER"),

            @SerializedName(value = "CUSTOM_ORDER")
            CUSTOM_ORDER("CUSTOM_ORDER"),

            @SerializedName(value = "CONTACT_USER")
            CONTACT_USER("CONTACT_USER"),

            @SerializedName(value = "EXPRESS")
            EXPRESS("EXPRESS");

            private String id;

            Type(final String id) {
                this.id = id;
            }

            @NonNull
            public String getId() {
                return id;
            }
        }
    }

    /**
     * A selectable option that can nest further options through subOptions. Its images use the
     * same list-of-lists layout as Product.images.
     */
    public static class Variant {

        public String optionId;
        public String optionSku;
        public String optionName;
        public String optionValue;
        public List<List<ImageDimens>> images;
        public int totalStock;
        public int availableStock;
        public List<Variant> subOptions;
        public int purchaseLimit;

        @Nullable
        public String getDefaultImageUrl() {
            String result = null;
            if (hasImages()) {
                ImageDimens item = images.get(0).get(0);
                if (item != null) {
                    result = item.getUrl();
                }
            }
            return result;
        }

        public boolean hasImages() {
            return ArrayUtils.isNotEmpty(images) && ArrayUtils.isNotEmpty(images.get(0));
        }

        public boolean hasSubOptions() {
            return ArrayUtils.isNotEmpty(subOptions);
        }

        /**
         * Follows the same rule as SubProduct: only a positive purchaseLimit makes the option
         * selectable.
         */
        public boolean isAvailable() {
            return purchaseLimit > 0;
        }
    }
}
