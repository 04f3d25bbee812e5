/*
 * Models a category promotion listing, with a root result that holds promotion entries. Each entry
 * has its dates, rule, delivery types, images and banner images. Several fields accept two JSON
 * key names, which lets the same classes read responses that name them differently. Title and
 * subtitle getters turn HTML into plain text when they are read, and the banner getter picks an
 * image size by comparing the given width with a pixel threshold.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.Category;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageUrl;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils;

import java.util.List;

public class CategoryPromotions extends GsonDataModel {

    // single promotion object
    public static class CategoryPromotion extends GsonDataModel {

        private List<Category> category;

        @SerializedName("available_delivery_type")
        private List<Shipping> deliveryTypes;

        private String description;

        @SerializedName("discount_text")
        private String discount;

        /**
         * Kept as a raw number; a missing key leaves 0.
         */
        @SerializedName("end_date")
        private long endDate;

        private String id;

        private List<ImageUrl> image;

        /**
         * A primitive, so a missing key reads as false.
         */
        @SerializedName(value = "is_hidden")
        private boolean isHidden;

        private CategoryPromotionRule rule;

        @SerializedName("start_date")
        private long startDate;

        private String subtitle;

        /**
         * Filled from either title or name.
         */
        @SerializedName(value = "title", alternate = "name")
        private String title;

        private String url;

        /**
         * Filled from either bannerImage or banner_image.
         */
        @SerializedName(value = "bannerImage", alternate = "banner_image")
        private List<CategoryPromotionImage> bannerImage;

        /**
         * Only the first banner is used. For example, with a width of 720, which is above 640, the
         * large URL is returned, while a width of exactly 640 returns the small one. A null or
         * empty list returns null.
         */
        public String getBannerImageUrl(int imageWidth) {
            return !ArrayUtils.isNotEmpty(bannerImage) ? null
                    : imageWidth > CategoryPromotionImage.SMALL_IMAGE_THRESHOLD_PX ? bannerImage.get(0).imageUrl
                    : bannerImage.get(0).smallImageUrl;
        }

        /**
         * Stores the converted text back into the field, so every later call converts text that
         * has already been converted once.
         */
        public String getSubTitle() {
            if (subtitle != null) {
                subtitle = ShpStringUtils.fromHtml(subtitle).toString();
            }
            return subtitle;
        }

        /**
         * Works like getSubTitle: the plain-text result replaces the stored title.
         */
        public String getTitle() {
            if (title != null) {
                title = ShpStringUtils.fromHtml(title).toString();
            }
            return title;
        }

        public List<Category> getCategory() {
            return category;
        }

        public List<Shipping> getDeliveryTypes() {
            return deliveryTypes;
        }

        public String getDescription() {
            return description;
        }

        public String getDiscountText() {
            return discount;
        }

        public long getEndDate() {
            return endDate;
        }

        public String getId() {
            return id;
        }

        public List<ImageUrl> getImages() {
            return image;
        }

        public CategoryPromotionRule getRule() {
            return rule;
        }

        public long getStartDate() {
            return startDate;
        }

        public String getUrl() {
            return url;
        }

        public boolean isHidden() {
            return isHidden;
        }
    }

    public static class CategoryPromotionImage {

        /**
         * Widths above this value choose the large image; widths at or below it choose the small
         * one.
         */
        private static final int SMALL_IMAGE_THRESHOLD_PX = 640;

        // image object, large and small image urls
        @SerializedName("img_950")
        public String imageUrl;

        /**
         * The smaller variant, read from img_620; img_950 fills imageUrl.
         */
        @SerializedName("img_620")
        public String smallImageUrl;

    }

    /**
     * Numeric terms of a promotion rule; every field is a primitive, so missing keys read as 0 or
     * false.
     */
    public static class CategoryPromotionRule {

        @SerializedName("amount_limit")
        public int amountLimit;

        @SerializedName("discount_percentage")
        public float discountPercentage;

        @SerializedName("discount_price")
        public int discountPrice;

        @SerializedName("is_accumulated")
        public boolean isAccumulated;

        @SerializedName("price_limit")
        public int priceLimit;

        public int price;

        public PromotionRuleType type;
    }

    public static class Result {

        /**
         * Filled from either promotion_list or promotion.
         */
        @SerializedName(value = "promotion_list", alternate = "promotion")
        public List<CategoryPromotion> promotions;

    }

    // the root object
    @SerializedName(value = "result", alternate = "promotions")
    public Result result;

    /**
     * Appends each promotion's own string form followed by a comma, so the last comma is kept; for
     * example, two entries give promotion list[A,B,]. A null result or a null list gives promotion
     * list[].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder()
                .append("promotion list[");
        if (result != null) {
            List<CategoryPromotion> promotions = result.promotions;
            if (promotions != null) {
                for (CategoryPromotion promotion : promotions) {
                    sb.append(promotion).append(",");
                }
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
