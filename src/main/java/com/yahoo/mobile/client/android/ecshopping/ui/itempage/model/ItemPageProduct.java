/*
 * Holds the data for one product on the item page as public fields that other code fills, with
 * query helpers that turn those fields into display decisions. Gift data comes from two places:
 * when subProducts is non-empty the product is a combo pack and getAvailableGifts merges the gifts
 * of each sub-product, otherwise it uses the product's own gift and optionalGift. The two price
 * fields are private: currentPrice goes through a plain setter, while setPriceTag keeps a tag only
 * when its first price matches the given discount price.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.yahoo.mobile.client.android.ecshopping.models.sas.AffiliateDiscount;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPriceTag;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPriceTagInfos;
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment;
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemPageProduct {
    public ItemPageAddon addon;
    public ItemPagePayment payment;
    @Nullable
    public AffiliateDiscount affiliateDiscount;
    /**
     * Raw price string; only setCurrentPrice writes it, and getPresentationCurrentPrice formats it
     * for display.
     */
    @Nullable
    private String currentPrice;
    /**
     * Stays null until setPriceTag accepts a tag whose first price equals the discount price; once
     * set, nothing in this class clears it.
     */
    @Nullable
    private ECPriceTag priceTag;
    public String onlinePrice;
    public CharSequence predictionPointHint;
    public CharSequence titleTag;
    public ItemPageGift gift;
    public ItemPageGift optionalGift;
    public ItemPageComboPackPromotions comboPackPromotions;
    @Nullable
    public ItemPageShipments shipment;
    public ItemPagePromises promises;
    @Nullable
    public ItemPageStore store;
    public ItemPageSpec spec;
    public Map<String, Set<String>> specSummaryMap;
    public ItemPageProductImages productImages;
    public String longDescription;
    public ItemPageSpecialOffer specialOffer;
    public ItemPageCreditCardPromotion creditCardPromotion;
    @Nullable
    public ItemPageCoBrandedCardPromotion coBrandedCardPromotion;
    @Nullable
    public ItemPageLimitedTimeSale limitedTimeSale;
    public ItemPageRelatedCategories relatedCategories;
    public ItemPageCharacter character;

    public String id;
    public String supplierId;
    public int defaultShippingId;
    public String url;
    public String title;
    public String catId;
    public int catLevel;
    public boolean shouldShowExpressTag;
    /**
     * A non-empty list makes isComboPack true, which switches gift lookup to the sub-products.
     */
    public List<ItemPageSubProduct> subProducts;
    public List<ItemPageCategoryPath> itemPageCategoryPathList;

    public boolean isSpecChooserReplenishNotifyEnabled = true;
    public boolean isSpecChooserShippingEnabled = true;
    public boolean isInNotifyMeWhenStartReminder = false;

    public List<ItemPagePolicyAnnouncement> policies;

    public ItemPagePromotionBanner promotionBanner;

    public boolean shouldShowSpecChooserWhenCheckOut;
    public boolean shouldGoBuyOnceCheckoutFlow;
    public boolean shouldGoBigApplianceCheckoutFlow;

    /**
     * String resource id for the store entry label; 0 until something assigns it.
     */
    @StringRes
    public int bottomBarStoreEntryText;
    public boolean shouldShowBottomBar = true;
    public boolean shouldShowBottomBarCustomerChat = false;
    public boolean shouldShowBottomBarAddToCollection = true;
    public boolean shouldShowBottomBarBuyNow = true;
    public boolean shouldShowBottomBarAddToCart = true;
    public boolean shouldShowBottomBarReplenishNotify = true;
    public boolean shouldShowBottomBarNotifyMeWhenStart = false;
    public boolean shouldShowBottomBarStoreEntry = false;

    public String specialTag;

    public boolean shouldShowAdultAlert = false;
    @Nullable
    public FlashSaleProduct flashSaleProduct;
    @Nullable
    public ECFragment redirectFragment;

    public boolean shouldShowStoreFeatureCue = false;
    public boolean shouldShowFlagshipFeatureCue = false;

    /**
     * Builds a fresh result on each call, starting from an empty optional-gift list and a new
     * ItemPageGift built with Integer.MAX_VALUE. It then fills that result from either the
     * sub-products or this product, never both.
     */
    public ItemPageGifts getAvailableGifts() {
        ItemPageGifts itemPageGifts = new ItemPageGifts(
                new ArrayList<>(),
                new ItemPageGift(Integer.MAX_VALUE)
        );

        // For a combo pack the product's own gift and optionalGift are ignored. Each sub-product
        // adds its whole optionalGift object, and all variants of its gift are appended into one
        // merged list; for example, two sub-products whose gifts hold two variants each, one of
        // them available, give a merged gift of four variants.
        if (isComboPack()) {
            for (ItemPageSubProduct subProduct : subProducts) {
                if (subProduct.hasAvailableOptionalGift()) {
                    itemPageGifts.optionalGifts.add(subProduct.optionalGift);
                }

                if (subProduct.hasAvailableGift()) {
                    // All variants are copied, unavailable ones too; availability only decides
                    // whether the sub-product contributes at all.
                    itemPageGifts.gift.gifts.addAll(subProduct.gift.gifts);
                }
            }
        } else {
            if (hasAvailableOptionalGift()) {
                itemPageGifts.optionalGifts.add(optionalGift);
            }

            if (hasAvailableGift()) {
                itemPageGifts.gift.gifts.addAll(gift.gifts);
            }
        }

        return itemPageGifts;
    }

    /**
     * Uses the first main image, asking it for a URL at width 400; returns null when there are no
     * main images.
     */
    @Nullable
    public String getDefaultImageUrl() {
        if (hasMainImage()) {
            return productImages.mainImages.get(0).getUrlByWidth(400);
        }
        return null;
    }

    public String getStoreId() {
        // Returns an empty string, not null, when no store is attached.
        return hasStoreInfo() ? store.id : "";
    }

    public boolean hasAffiliateDiscount() {
        if (affiliateDiscount == null) {
            return false;
        }
        // Whether the discount applies depends on the product's category path list, which the
        // discount object checks itself.
        return affiliateDiscount.isInDiscountListWithCategory(itemPageCategoryPathList);
    }

    /**
     * True when at least one gift variant is both marked available and has a purchase limit above
     * zero; a variant with isAvailable true but purchaseLimit 0 does not count.
     */
    public boolean hasAvailableGift() {
        if (!hasGift()) {
            return false;
        }
        for (ItemPageVariant variant : gift.gifts) {
            if (variant.isAvailable && variant.purchaseLimit > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAvailableOptionalGift() {
        if (!hasOptionalGift()) {
            return false;
        }
        for (ItemPageVariant variant : optionalGift.gifts) {
            if (variant.isAvailable && variant.purchaseLimit > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the top-level spec variants are checked; images on nested sub-specs are not considered.
     */
    public boolean hasImageSpec() {
        if (hasSpec()) {
            for (ItemPageVariant variant : spec.specs) {
                if (variant.hasImage()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first price tag info is examined. The tag is stored when that price is positive and
     * equal to discountPrice, e.g. price 199 with discountPrice 199; with discountPrice 0 or a
     * mismatch the call leaves any earlier tag in place.
     */
    public void setPriceTag(@NonNull ECPriceTag priceTag, int discountPrice) {
        if (priceTag.getPriceTagInfos().isEmpty()) {
            return;
        }

        ECPriceTagInfos priceTagInfo = priceTag.getPriceTagInfos().get(0);
        if (priceTagInfo == null) {
            return;
        }

        // getPrice returns a boxed value, so the null check must come before it is unboxed for the
        // comparisons.
        if (priceTagInfo.getPrice() != null && priceTagInfo.getPrice() > 0
                && priceTagInfo.getPrice() == discountPrice) {
            this.priceTag = priceTag;
        }
    }

    public String getCurrentPrice() {
        return currentPrice;
    }


    /**
     * Get a formatted string of current price
     * @return current price
     */
    public String getPresentationCurrentPrice() {
        return ShpStringUtils.getPrice(currentPrice);
    }

    @Nullable
    public ECPriceTag getPriceTag() {
        return this.priceTag;
    }

    public boolean hasAddon() {
        return addon != null;
    }

    /**
     * With a non-null addon, exactly one of hasAddonPCDIY and hasAddonSpecial is true; with no
     * addon both are false.
     */
    public boolean hasAddonPCDIY() {
        return addon != null && addon.isPCDIY;
    }

    public boolean hasAddonSpecial() {
        return addon != null && !addon.isPCDIY;
    }

    public boolean hasGift() {
        return gift != null && ArrayUtils.isNotEmpty(gift.gifts);
    }

    public boolean hasMainImage() {
        return productImages != null
                && ArrayUtils.isNotEmpty(productImages.mainImages);
    }

    public boolean hasOptionalGift() {
        return optionalGift != null && ArrayUtils.isNotEmpty(optionalGift.gifts);
    }

    public boolean hasSpec() {
        return spec != null && ArrayUtils.isNotEmpty(spec.specs);
    }

    public boolean hasSpecSummary() {
        return specSummaryMap != null && !specSummaryMap.isEmpty();
    }

    public boolean hasPolicies() {
        return ArrayUtils.isNotEmpty(policies);
    }

    public boolean hasProductDetailHtmlContent() {
        return !TextUtils.isEmpty(longDescription);
    }

    public boolean hasShipment() {
        return shipment != null && ArrayUtils.isNotEmpty(shipment.getShipments());
    }

    public boolean hasStoreInfo() {
        return store != null;
    }

    /**
     * A non-null but zero-length hint counts as absent.
     */
    public boolean hasPredictionPointHint() {
        return predictionPointHint != null && predictionPointHint.length() > 0;
    }

    public boolean isComboPack() {
        return ArrayUtils.isNotEmpty(subProducts);
    }

    public void setCurrentPrice(@Nullable String price) {
        this.currentPrice = price;
    }
}
