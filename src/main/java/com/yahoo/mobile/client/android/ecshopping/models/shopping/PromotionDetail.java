/*
 * Holds a Gson-decoded promotion and works out display state from its raw fields. getFinalStatus
 * reduces the status list to one value using enum order. getSuitableImageUrl picks a banner URL
 * from the first image set, after hasBannerImage confirms that one exists. The start and end
 * timestamps are checked against the device clock by isNotYetStart, isStarted, isExpired and
 * isValid. The nested Category has its own validity check.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageSet;
import com.yahoo.mobile.client.android.ecshopping.models.sas.TaxonomyCategory;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.util.Date;
import java.util.List;

public class PromotionDetail extends GsonDataModel {

    /** Promotion list view code. */
    public String                   viewCode;

    /** Promotion list title. */
    public String                   title;

    /** Promotion list description. */
    public String                   description;

    /** Promotion list long description. */
    public String                   longDescription;

    /** Promotion promotion text. */
    public String                   promotionText;

    /** Supported payment types. */
    public List<PaymentType>        availablePaymentTypes;

    /** Available installments. May be empty. */
    public List<InstallmentItem>    availableInstallments;

    @Nullable
    public List<DeliveryType>       deliveryTypes;

    /** Available taxonomy categories. */
    public List<TaxonomyCategory>   taxonomies;

    public List<ImageSet>           imageSet;

    public List<Category>           categories;

    public String                   id;

    /** Promotion status list. */
    public List<PromotionStatus>    status;

    /**
     * Gson fills this field from either the "type" key or the "promotionType" key, so both payload
     * shapes end up here.
     */
    @SerializedName(
            value = "type",
            alternate = "promotionType"
    )
    public PromotionType            type;

    public PromotionRule            rule;


    /** List of gift products. May be empty. */
    public List<PromotionGiftProduct>     giftProducts;

    /** List of promotions rules. May be empty. */
    public List<PromotionRules>     rules;

    /** List of promotions. May be empty. */
    public List<ComboPromotion>    promotions;

    /** Attributes of the promotion, such as NC18. May be null. */
    public List<Attribute>          attributes;

    /**
     * Starts from AVAILABLE, which is declared last, and keeps whichever non-null entry has the
     * lowest declaration order, so any other status overrides it. For example, [OUT_OF_STOCK,
     * PREDATED] gives PREDATED, and a null or empty list gives AVAILABLE.
     */
    @NonNull
    public PromotionStatus getFinalStatus() {
        PromotionStatus finalStatus = PromotionStatus.AVAILABLE;
        if (ArrayUtils.isNotEmpty(status)) {
            for (PromotionStatus s : status) {
                if (s != null) {
                    if (finalStatus.compareTo(s) > 0) {
                        finalStatus = s;
                    }
                }
            }
        }

        return finalStatus;
    }


    /**
     * Scans the first image set's images in list order and returns the first one narrower than
     * boxWidth. If none is narrower, it falls back to the first image, and it returns null when
     * there is no banner. With widths [1200, 800, 400], boxWidth 1000 gives the 800 image and
     * boxWidth 300 gives the 1200 image, so the result depends on list order.
     */
    @Nullable
    public String getSuitableImageUrl(int boxWidth) {
        if (!hasBannerImage()) {
            return null;
        }

        List<ImageDimens> allImages = imageSet.get(0).images;

        ImageDimens matchedImage = null;
        for (ImageDimens image : allImages) {
            if (image.getWidth() < boxWidth) {
                matchedImage = image;
                break;
            }
        }

        if (matchedImage == null) {
            matchedImage = allImages.get(0);
        }

        return matchedImage.getUrl();
    }

    /** Return true if has banner images, otherwise false. */
    public boolean hasBannerImage() {
        // Both checks are needed because getSuitableImageUrl reads element 0 of both lists.
        return ArrayUtils.isNotEmpty(imageSet) && ArrayUtils.isNotEmpty(imageSet.get(0).images);
    }

    /**
     * Both timestamps are optional. When startTs is null, the promotion is neither started nor
     * not-yet-started, so isValid returns false.
     */
    @Nullable
    public Date startTs;

    @Nullable
    public Date endTs;

    public boolean isNotYetStart() {
        return startTs != null && System.currentTimeMillis() < startTs.getTime();
    }

    public boolean isStarted() {
        return startTs != null && System.currentTimeMillis() >= startTs.getTime();
    }

    /**
     * Counts as expired from the exact end instant onward; a null endTs never expires.
     */
    public boolean isExpired() {
        return endTs != null && System.currentTimeMillis() >= endTs.getTime();
    }

    public boolean isValid() {
        return isStarted() && !isExpired();
    }

    public static class Category extends GsonDataModel {
        /** category id. */
        public long id;

        /** category title. */
        public String title;

        /** category level. */
        public ECConstants.CategoryLevel level;

        /** category parent id. */
        public long parentId;

        /**
         * Ids of zero are accepted; only a negative id or parentId, or a missing level, fails.
         */
        public boolean isValid() {
            return id >= 0 && level != null && parentId >= 0;
        }
    }
}
