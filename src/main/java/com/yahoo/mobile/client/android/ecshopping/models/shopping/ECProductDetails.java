/*
 * Product detail model built from a JSON response whose product array Gson maps into these
 * objects. After parsing, each entry gets a rating type derived from its numeric rating and a
 * payment list with null and NONE entries removed. Most query methods read the inherited extra
 * object, mainly its list of status codes. From these they decide whether the product can be
 * bought, carted or tracked, which status message applies, and what promotions and add-ons it has.
 * Add-on queries delegate to ECProductExtra, which turns bundle add-ons into sub-product entries.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.gson.converter.PaymentsConverter;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ECProductDetails extends ECProduct {

    public static final String TAG = "ECProductDetails";
    public String url;

    /**
     * Kept in step with rating only through setRating; parsing assigns rating alone, so parseList
     * calls setRating afterwards to derive this value from it.
     */
    public ProductRating ratingType;

    public int rating;

    public int purchaseLimit;

    public boolean isAvailable;

    /**
     * Accepts either the payments or the payment key and is read through PaymentsConverter;
     * parseList then strips null and NONE entries from it.
     */
    @SerializedName(value = "payments", alternate = "payment")
    @JsonAdapter(PaymentsConverter.class)
    public List<PaymentType> payments;

    public long removalTime;

    /**
     * Defaults to NOT_DEFINED so callers always get a value when nothing else sets it.
     */
    public ProductPromoReminder.ProductPromotionReminderSource sourceType = ProductPromoReminder.ProductPromotionReminderSource.NOT_DEFINED;

    private List<String> selectedAddonList;

    private int selectedAddonsPrice;

    /**
     * Removes entries in place through the iterator, since removing through the list during a
     * for-each loop would throw ConcurrentModificationException; a list of one valid type, a null
     * and NONE keeps only the valid type.
     */
    private void filterInvalidPayment() {
        if (ArrayUtils.isEmpty(payments)) {
            return;
        }
        Iterator<PaymentType> iterator = payments.iterator();
        while (iterator.hasNext()) {
            PaymentType e = iterator.next();
            if (e == null || e == PaymentType.NONE) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns only the first product of the parsed list, or null when parsing fails or finds no
     * products.
     */
    public static ECProductDetails parse(String json) {
        List<ECProductDetails> list = parseList(json);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public static List<ECProductDetails> parseList(String json) {

        // Every literal [] in the raw text becomes null before parsing, so an empty array such as
        // "payments":[] reaches Gson as "payments":null; this also rewrites [] inside string
        // values.
        json = json.replaceAll("\\[\\]", "null");
        try {
            JsonObject results = getResults(json);

            // Without usable results the method returns null; it does the same later when product
            // is missing or is not an array.
            if (checkNull(results, "Result")) {
                return null;
            }

            if (results.get("product") != null && results.get("product").isJsonArray()) {
                JsonElement itemsJSON = results.get("product").getAsJsonArray();
                Type listType = new TypeToken<List<ECProductDetails>>() {
                }.getType();
                List<ECProductDetails> products = gson.fromJson(itemsJSON.toString(), listType);
                // update the rating related field in all product
                if (ArrayUtils.isNotEmpty(products)) {
                    // Null entries from the array are skipped here but stay in the returned list.
                    for (ECProductDetails product : products) {
                        if (product != null) {
                            // Re-applying the parsed rating recomputes ratingType so it matches
                            // rating.
                            product.setRating(product.rating);
                            product.filterInvalidPayment();
                        }
                    }
                }
                return products;
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append("parse exception\n").append(json);
        }
        return null;
    }

    /**
     * Empty or null input yields null without parsing; otherwise the whole string goes to the
     * inherited parse, and any exception is printed and turned into null.
     */
    @Nullable
    public static ECProductDetails parseProductDetailsString(String productDetailsString) {
        if (TextUtils.isEmpty(productDetailsString)) {
            return null;
        }

        try {
            return parse(productDetailsString, ECProductDetails.class);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Use this rather than assigning rating directly, so ratingType stays derived from the same
     * number.
     */
    public void setRating(int rating) {
        this.rating = rating;
        this.ratingType = ProductRating.getProductRating(rating);
    }

    /**
     * True as soon as any status code equals ALLOW_ADD_TO_CART or ONLY_ALLOW_BUY_ONCE; with no
     * extra or no status list the product counts as not buyable.
     */
    public boolean checkIfAbleToBuy() {
        if (extra != null && extra.status != null) {
            for (int i = 0; i < extra.status.size(); i++) {
                if (extra.status.get(i).intValue() == ProductStatus.ALLOW_ADD_TO_CART.getValue()
                        || extra.status.get(i).intValue() == ProductStatus.ONLY_ALLOW_BUY_ONCE
                        .getValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A buy-once product, which per isOnlyAllowBuyOnce includes every big appliance, can be bought
     * but not carted; status [ALLOW_ADD_TO_CART] with is_bigappliance set gives buy true and cart
     * false.
     */
    public boolean checkIfAbleToAddToCart() {
        return checkIfAbleToBuy() && !isOnlyAllowBuyOnce();
    }

    /**
     * Any one of ALLOW_ADD_TO_TRACK, ALLOW_ADD_TO_NOTIFY or NOT_YET_START makes the product
     * trackable; no extra or no status list gives false.
     */
    public boolean checkIfAbleToAddToTrack() {
        if (extra != null && extra.status != null) {
            for (int i = 0; i < extra.status.size(); i++) {
                if (extra.status.get(i).intValue() == ProductStatus.ALLOW_ADD_TO_TRACK.getValue()
                        || extra.status.get(i).intValue()
                        == ProductStatus.ALLOW_ADD_TO_NOTIFY.getValue()
                        || extra.status.get(i).intValue() == ProductStatus.NOT_YET_START
                        .getValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs both a positive promotion price and a non-empty tip text; a price of 0 or a missing
     * tip means no promotion price is shown.
     */
    public boolean hadPromotionPrice() {
        return extra != null && extra.promotionPrice > 0 && !TextUtils.isEmpty(extra.promotionTip);
    }

    /**
     * Big appliances count as buy-once even when the status list lacks ONLY_ALLOW_BUY_ONCE.
     */
    public boolean isOnlyAllowBuyOnce() {
        if (extra == null) {
            return false;
        }
        boolean allowBuyOnce = false;
        if (ArrayUtils.isNotEmpty(extra.status)) {
            allowBuyOnce = extra.status.contains(ProductStatus.ONLY_ALLOW_BUY_ONCE.getValue());
        }
        return extra.is_bigappliance || allowBuyOnce;
    }

    public boolean isBigAppliance() {
        if (extra == null) {
            return false;
        }
        return extra.is_bigappliance;
    }

    /**
     * Tests the NOT_FOR_SELL code; the OUT_OF_STOCK code is what isReplenishTheStock tests.
     */
    public boolean isOutOfStock() {
        return extra != null && ArrayUtils.isNotEmpty(extra.status)
                && extra.status.contains(ProductStatus.NOT_FOR_SELL.getValue());
    }

    /**
     * Statuses are scanned in list order and the first one matching any of the three checked
     * values wins, so [OUT_OF_STOCK, NOT_YET_START] gives the out-of-stock string; 0 means no
     * status message applies.
     */
    public
    @StringRes
    int findStatusStringResId() {
        if (extra != null && extra.status != null) {
            for (Integer statusInteger : extra.status) {
                if (statusInteger == ProductStatus.NOT_YET_START.getValue()) {
                    return R.string.shp_product_status_not_yet_start;
                }
                if (statusInteger == ProductStatus.NOT_FOR_SELL.getValue()) {
                    return R.string.shp_product_status_not_for_sell;
                }
                if (statusInteger == ProductStatus.OUT_OF_STOCK.getValue()) {
                    return R.string.shp_product_status_out_of_stock;
                }
            }
        }
        return 0;
    }

    public boolean hasInstallment() {
        return extra != null && ArrayUtils.isNotEmpty(extra.installment);
    }

    public boolean hasPayment() {
        return ArrayUtils.isNotEmpty(payments);
    }

    public int getPromotionsCount() {
        return ArrayUtils.getLengthSafe(getPromotionsList());
    }

    /**
     * @return promotion list, or null if there is no extra
     */
    public List<ProductPromotion> getPromotionsList() {
        return extra != null ? extra.promotionList : null;
    }

    public boolean hasPromotion() {
        return ArrayUtils.isNotEmpty(getPromotionsList());
    }

    public boolean isNotYetStart() {
        return extra != null && ArrayUtils.isNotEmpty(extra.status)
                && extra.status.contains(ProductStatus.NOT_YET_START.getValue());
    }

    public boolean isReplenishTheStock() {
        return extra != null && ArrayUtils.isNotEmpty(extra.status)
                && extra.status.contains(ProductStatus.OUT_OF_STOCK.getValue());
    }

    public boolean isBoutique() {
        return extra != null && ArrayUtils.isNotEmpty(extra.special_tags)
                && extra.special_tags.contains(SpecialTag.BOUTIQUE_INSURANCE);
    }

    /**
     * Builds a new list on each call from the available add-ons and bundle add-ons held by extra,
     * so extra must be non-null here.
     */
    public List<ECSubProductDetails> getAddonList() {
        return this.extra.getAddonList();
    }

    public boolean hasAddon() {
        return getAvailableAddonsCount() > 0;
    }

    /**
     * Counts sub-products flagged available plus bundle add-ons whose purchase limit is above 0;
     * two available add-ons, one unavailable add-on and one bundle with limit 3 give 3.
     */
    public int getAvailableAddonsCount() {
        if (this.extra == null) {
            return 0;
        }

        int addonCount = 0;
        int bundleCount = 0;
        if ((this.extra.addonList != null) && ArrayUtils.isNotEmpty(this.extra.addonList.subProduct)) {
            for (ECSubProductDetails addon : this.extra.addonList.subProduct) {
                if (addon.isAvailable) {
                    addonCount++;
                }
            }
        }

        if (ArrayUtils.isNotEmpty(this.extra.productBundleAddOns)) {
            for (ECProductBundleAddOn bundleAddOn : this.extra.productBundleAddOns) {
                if (bundleAddOn.getPurchaseLimit() > 0) {
                    bundleCount++;
                }
            }
        }

        return addonCount + bundleCount;
    }

    public int getPurchaseLimit() {
        return this.purchaseLimit;
    }


    public ProductPromotion getFirstPromotion() {
        List<ProductPromotion> promotions = getPromotionsList();
        return ArrayUtils.isEmpty(promotions) ? null : promotions.get(0);
    }

    /**
     * True when the promotion list is missing or empty, and otherwise only if every promotion can
     * be combined with a coupon.
     */
    public boolean isAllAbleUsedWithCoupon() {
        if (getPromotionsList() != null) {
            for (ProductPromotion promotion : getPromotionsList()) {
                if (!promotion.isAbleUsedWithCoupon()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the ADULT, GAME_RESTRICT and RESTRICTED rating types ask for an alert; a null
     * ratingType does not.
     */
    public boolean shouldShowAlert() {
        return ratingType == ProductRating.ADULT
               || ratingType == ProductRating.GAME_RESTRICT
               || ratingType == ProductRating.RESTRICTED;
    }

}
