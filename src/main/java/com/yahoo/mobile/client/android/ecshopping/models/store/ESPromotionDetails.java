/*
 * Extends ESPromotion with discount tiers, display-type strings, an image, and the product ids of
 * any freebies. Each is* predicate compares presentType against a fixed name without regard to
 * case. A null presentType makes every one of them false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class ESPromotionDetails extends ESPromotion {

    @Nullable
    private DiscountInfos discountInfos;

    @Nullable
    private String promotionDetailString;

    @Nullable
    private String productLinkType;

    @Nullable
    private String aggregateType;

    @Nullable
    private String presentType;

    /**
     * The key is pinned explicitly, so the boolean is read from "isWithPreviousConstrain" whatever
     * field naming policy Gson is given.
     */
    @SerializedName("isWithPreviousConstrain")
    private boolean isWithPreviousConstrain;

    @Nullable
    private String groupType;

    @Nullable
    private String promotionActPic;

    @Nullable
    public final String getAggregateType() {
        return aggregateType;
    }

    @Nullable
    public final DiscountInfos getDiscountInfos() {
        return discountInfos;
    }

    @Nullable
    public final String getGroupType() {
        return groupType;
    }

    @Nullable
    public final String getPresentType() {
        return presentType;
    }

    @Nullable
    public final String getProductLinkType() {
        return productLinkType;
    }

    @Nullable
    public final String getPromotionActPic() {
        return promotionActPic;
    }

    @Nullable
    public final String getPromotionDetailString() {
        return promotionDetailString;
    }

    /**
     * Because case is ignored, "fixprice" or "FIXPRICE" also count as fixed price.
     */
    public final boolean isFixPrice() {
        return StringsKt.equals("FixPrice", presentType, true);
    }

    public final boolean isFreebie() {
        return StringsKt.equals("Freebie", presentType, true);
    }

    /**
     * The constant is spelled "LowestFixprice", but case is ignored, so "LowestFixPrice" matches
     * too.
     */
    public final boolean isLowestFixPrice() {
        return StringsKt.equals("LowestFixprice", presentType, true);
    }

    public final boolean isLowestPercentage() {
        return StringsKt.equals("LowestPercentage", presentType, true);
    }

    public final boolean isMoneyDiscount() {
        return StringsKt.equals("Money", presentType, true);
    }

    public final boolean isPercentDiscount() {
        return StringsKt.equals("Percentage", presentType, true);
    }

    public final boolean isWithPreviousConstrain() {
        return isWithPreviousConstrain;
    }

    /**
     * One discount tier, pairing a condition and a discount (both 0 when absent) with optional
     * freebie product ids.
     */
    public static final class DiscountInfo {

        @Nullable
        private FreebieProductIds freebieProductIds;

        private int condition;
        private int discount;

        public final int getCondition() {
            return condition;
        }

        public final int getDiscount() {
            return discount;
        }

        @Nullable
        public final FreebieProductIds getFreebieProductIds() {
            return freebieProductIds;
        }
    }

    /**
     * Mirrors the JSON nesting discountInfos.discountInfo, so callers must null-check both levels.
     */
    public static final class DiscountInfos {

        @Nullable
        private List<DiscountInfo> discountInfo;

        @Nullable
        public final List<DiscountInfo> getDiscountInfo() {
            return discountInfo;
        }
    }

    /**
     * Lists the freebie product ids as strings.
     */
    public static final class FreebieProductIds {

        @Nullable
        private List<String> productId;

        @Nullable
        public final List<String> getProductId() {
            return productId;
        }

        public final void setProductId(@Nullable List<String> value) {
            productId = value;
        }
    }
}
