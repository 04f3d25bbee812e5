/*
 * Immutable gift product whose nullable fields are set once through constructors and read through
 * getters. Each gift can carry its own images, purchase limits, a VariantType tag and a list of
 * Variant options, and each Variant has its own images and purchase limits. Inside this class, the
 * simple name PurchaseLimit refers to the nested mutable class, not to the package-level Gson
 * model with the same name.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class PromotionGiftProduct {
    /**
     * Gson maps each JSON string to the constant with the same spelling.
     */
    public enum VariantType{
        @SerializedName("NONE")
        NONE,
        @SerializedName("TEXT")
        TEXT,
        @SerializedName("IMAGE")
        IMAGE,
        @SerializedName("IMAGE_TEXT")
        IMAGE_TEXT
    }
    /**
     * Pairs an optional delivery type with an optional quantity. Unlike the rest of this class it
     * has setters, so it can change after construction.
     */
    public static final class PurchaseLimit{

        @Nullable
        private DeliveryType deliveryType;

        @Nullable
        private Integer quantity;

        public PurchaseLimit(@Nullable DeliveryType deliveryType, @Nullable Integer quantity){
            this.deliveryType = deliveryType;
            this.quantity = quantity;
        }

        @Nullable
        public final DeliveryType getDeliveryType(){return this.deliveryType;}

        public final void setDeliveryType(@Nullable DeliveryType deliveryType){
            this.deliveryType = deliveryType;
        }

        @Nullable
        public final Integer getQuantity(){return this.quantity;}

        public final void setQuantity(@Nullable Integer quantity){
            this.quantity = quantity;
        }
    }

    /**
     * One option of the gift. Its fields are final and any of them may be null.
     */
    public static final class Variant{
        @Nullable
        private final List<ImageDimens> images;

        @Nullable
        private final Integer optionId;

        @Nullable
        private final String optionName;

        @Nullable
        private final String optionValue;

        @Nullable
        private final List<PurchaseLimit> purchaseLimits;

        /**
         * Keeps the given lists by reference, so later changes the caller makes to them show
         * through the getters.
         */
        public Variant(
                @Nullable List<ImageDimens> images,
                @Nullable Integer optionId,
                @Nullable String optionName,
                @Nullable String optionValue,
                @Nullable List<PurchaseLimit> purchaseLimits){
            this.images = images;
            this.optionId = optionId;
            this.optionName = optionName;
            this.optionValue = optionValue;
            this.purchaseLimits = purchaseLimits;
        }
        @Nullable
        public final List<ImageDimens> getImages(){return this.images;}

        @Nullable
        public final Integer getOptionId(){return this.optionId;}

        @Nullable
        public final String getOptionName(){return this.optionName;}

        @Nullable
        public final String getOptionValue(){return this.optionValue;}

        @Nullable
        public final List<PurchaseLimit> getPurchaseLimits(){return this.purchaseLimits;}

    }
    @Nullable
    private final String description;
    @Nullable
    private final String id;
    @Nullable
    private final List<ImageDimens> images;
    @Nullable
    private final List<PurchaseLimit> purchaseLimits;
    @Nullable
    private final String title;
    @Nullable
    private final VariantType variantType;
    @Nullable
    private final List<Variant> variants;


    /**
     * Takes every field at once; there are no setters, so a changed gift needs a new instance.
     */
    public PromotionGiftProduct(@Nullable String description, @Nullable String id, @Nullable List<ImageDimens> images, @Nullable List<PurchaseLimit> purchaseLimits, @Nullable String title,
                        @Nullable VariantType variantType, @Nullable List<Variant> variants){
        this.description = description;
        this.id = id;
        this.images = images;
        this.purchaseLimits = purchaseLimits;
        this.title = title;
        this.variantType = variantType;
        this.variants = variants;
    }

    @Nullable
    public final String getDescription(){return this.description;}

    @Nullable
    public final String getId(){return this.id;}

    @Nullable
    public final List<ImageDimens> getImages() {
        return this.images;
    }
    @Nullable
    public final List<PurchaseLimit> getPurchaseLimits(){return  this.purchaseLimits;}

    @Nullable
    public final VariantType getVariantType(){return this.variantType;}

    @Nullable
    public final List<Variant> getVariants(){return this.variants;}

    @Nullable
    public final String getTitle(){return this.title;}

}
