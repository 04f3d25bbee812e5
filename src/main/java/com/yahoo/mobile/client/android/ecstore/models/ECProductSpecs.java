/*
 * Holds the per-spec variants of a product, each with stock figures, dimensions and identifiers,
 * all nullable and read-only.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECProductSpecs {
    /**
     * The list is null when absent, and any element field can also be null independently.
     */
    @Nullable
    private List<Spec> spec;

    @Nullable
    public final List<Spec> getSpec() {
        return spec;
    }

    /**
     * Each spec reuses the Dimensions type nested in ECProductDetails instead of defining its own.
     */
    public static final class Spec {
        /**
         * Both stock counts are boxed Integers, so comparing them, such as current against safety
         * stock, needs a null check first.
         */
        @Nullable
        private Integer currentStock;

        @Nullable
        private String customizedProductId;

        @Nullable
        private ECProductDetails.Dimensions dimensions;

        /**
         * The field name is spelled as it stands, and Gson matches it to the JSON key by that
         * exact spelling.
         */
        @Nullable
        private Integer saftyStock;

        @Nullable
        private String specDescription;

        /**
         * The spec id is a boxed Integer here, while the customized product id is a String.
         */
        @Nullable
        private Integer specId;

        @Nullable
        public final Integer getCurrentStock() {
            return currentStock;
        }

        @Nullable
        public final String getCustomizedProductId() {
            return customizedProductId;
        }

        @Nullable
        public final ECProductDetails.Dimensions getDimensions() {
            return dimensions;
        }

        @Nullable
        public final Integer getSaftyStock() {
            return saftyStock;
        }

        @Nullable
        public final String getSpecDescription() {
            return specDescription;
        }

        @Nullable
        public final Integer getSpecId() {
            return specId;
        }
    }
}
