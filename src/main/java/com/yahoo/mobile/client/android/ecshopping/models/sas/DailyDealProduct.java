/*
 * Models a daily deal product read by Gson and derives display values from its raw fields.
 * getDailyDealItemCategory follows the first category, or its path, to a zone-level entry and maps
 * that zone id to a bucket using three fixed id lists. The other helpers pick a price, an image
 * and a product id with null fallbacks, and use the type code and url to decide isNSM, isQTA and
 * isNeedFilterOut.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants.CategoryLevel;
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants.DailyDealItemCategory;
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants.DailyDealItemType;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DealPromotionType;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils;

import java.util.Arrays;
import java.util.List;

public class DailyDealProduct extends GsonDataModel {

    /**
     * The three zone id lists share no id, so the order in which they are checked never changes
     * the result.
     */
    private static final List<Integer> ZONE_ID_FASHION_LIST =
            Arrays.asList(6, 7, 8, 9, 18, 20, 22, 23, 24, 25, 32, 40, 41, 42);

    private static final List<Integer> ZONE_ID_3C_LIST = Arrays.asList(3, 4, 5, 29, 33, 34);

    private static final List<Integer> ZONE_ID_LIFE_LIST =
            Arrays.asList(2, 10, 11, 15, 26, 27, 30, 31, 35, 36, 37, 38, 39, 43);

    public String adsetcode;
    @Nullable @SerializedName("cash_price") public String cashPrice;
    public List<Category> category;
    @Expose public DailyDealItemCategory dealItemCategory;
    @SerializedName("available_delivery_type") public List<Shipping> deliveryTypes;
    @SerializedName("description_html") public String descriptionHtml;
    @SerializedName("discount_html") public String discountHtml;
    @SerializedName("discount_price_html") public String discountPriceHtml;
    @SerializedName("discount_price_text") public String discountPriceText;
    @SerializedName("discount_text") public String discountText;
    public boolean hasCampaign;
    public List<ImageUrl> image;
    public DailyDealItemType itemType;
    @SerializedName("original_price_text") public String originalPriceText;
    @SerializedName("promotion_text") public String promotionText;
    public DealPromotionType promotionType;
    @SerializedName("promotion_type") public int promotionTypeKey;
    @SerializedName("quantity_sold") public int quantitySold;
    public String subtitle;
    @SerializedName("suggested_price") public String suggestedPrice;
    public String title;
    /**
     * isNSM checks for type code 2 and isQTA for 5; the default of 0 matches neither.
     */
    public int type = 0;
    public String url;

    /**
     * Zone 33 is in the 3C list and gives CATEGORY_3C; a zone that is in no list, such as 1, gives
     * CATEGORY_DEFAULT.
     */
    private DailyDealItemCategory getDailyDealItemCategoryById(final int zoneId) {
        if (ZONE_ID_FASHION_LIST.contains(zoneId)) {
            return DailyDealItemCategory.CATEGORY_FASHION;
        } else if (ZONE_ID_3C_LIST.contains(zoneId)) {
            return DailyDealItemCategory.CATEGORY_3C;
        } else if (ZONE_ID_LIFE_LIST.contains(zoneId)) {
            return DailyDealItemCategory.CATEGORY_LIFE;
        } else {
            return DailyDealItemCategory.CATEGORY_DEFAULT;
        }
    }

    /**
     * Looks only at the first category. If its own level is the zone level, its id picks the
     * bucket; otherwise the first zone-level entry in its path does. An empty category list, an
     * empty path or a path with no zone entry gives CATEGORY_DEFAULT.
     */
    public DailyDealItemCategory getDailyDealItemCategory() {
        if (ArrayUtils.isEmpty(category)) {
            return DailyDealItemCategory.CATEGORY_DEFAULT;
        }

        Category l0Category = category.get(0);
        if (CategoryLevel.valueOf(l0Category.getLevel()) == CategoryLevel.ZONE) {
            return getDailyDealItemCategoryById(l0Category.getId());
        }

        if (ArrayUtils.isEmpty(l0Category.getPath())) {
            return DailyDealItemCategory.CATEGORY_DEFAULT;
        }

        // The loop stops at the first zone-level entry, so any later zone entries are ignored; the
        // loop variable hides the category field.
        for (Category category : l0Category.getPath()) {
            if (CategoryLevel.valueOf(category.getLevel()) == CategoryLevel.ZONE) {
                return getDailyDealItemCategoryById(category.getId());
            }
        }


        return DailyDealItemCategory.CATEGORY_DEFAULT;
    }

    /**
     * When discountPriceText is non-empty, formats it through ShpStringUtils; otherwise returns
     * cashPrice as it is, which may be null.
     */
    public String getFormattedPrice() {
        if (!TextUtils.isEmpty(discountPriceText)) {
            return ShpStringUtils.getMultiplePriceWithCommas(discountPriceText);
        }

        return cashPrice;
    }

    /**
     * Skips null entries and entries without img400, and returns the first img400 it finds; null
     * when the list is empty or no entry has one.
     */
    @Nullable
    public String getImageUrl() {
        if (ArrayUtils.isEmpty(image)) {
            return null;
        }

        for (ImageUrl imageUrl : image) {
            if (imageUrl != null && imageUrl.img400 != null) {
                return imageUrl.img400;
            }
        }

        return null;
    }

    /**
     * Takes the text after the first '=' up to the next '&' or the end of the url, so a?b=123&c=4
     * gives 123. Gives null for an empty url, a url with no '=', or an empty result such as
     * a?b=&c=4.
     */
    public String getProductId() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final int preIndex = url.indexOf('=');
        if (preIndex < 0) {
            return null;
        }
        String productId;
        final int afterIndex = url.indexOf('&', preIndex);
        if (afterIndex >= 0) {
            productId = url.substring(preIndex + 1, afterIndex);
        } else {
            productId = url.substring(preIndex + 1);
        }
        return !TextUtils.isEmpty(productId) ? productId : null;
    }

    /**
     * Requires deliveryTypes to be set, because it is read without a null check.
     */
    public boolean isFastDelivery() {
        return deliveryTypes.contains(Shipping.FAST);
    }

    public boolean isNSM() {
        return type == 2;
    }

    public boolean isQTA() {
        return type == 5;
    }

    /**
     * Since && binds tighter than ||, this is true for an empty url, or for a url containing
     * neither z= nor gdqta when the item is not QTA; a QTA item with a non-empty url is never
     * filtered out.
     */
    public boolean isNeedFilterOut() {
        return TextUtils.isEmpty(url) || !url.contains("z=") && !url.contains("gdqta") && !isQTA();
    }
}
