/*
 * Holds related stores, each with a score, an optional store and a product list. After
 * deserialization, postProcess rebuilds each store's products from the store's top products. The
 * three boolean checks then judge whether a store has a name, a high enough score and enough
 * products.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECRelatedStoreCollection {
    @Nullable
    private List<ECRelatedStore> stores;

    @Nullable
    public final List<ECRelatedStore> getStores() {
        return stores;
    }

    public final void setStores(@Nullable List<ECRelatedStore> stores) {
        this.stores = stores;
    }

    /**
     * Gson calls postProcess after filling the fields, so getProducts reflects the store's top
     * products rather than any parsed products value.
     */
    public static final class ECRelatedStore implements PostProcessable {
        @Nullable
        private ECProducts products;

        /**
         * This is a primitive float, so a missing score reads as 0.0 and fails the score check.
         */
        private float score;

        @Nullable
        private ECStore store;

        @Nullable
        private String storeId;

        // Builds the product list from the store's top products after deserialization.
        @Override
        public void postProcess() {
            // This always replaces products with a new object, even when the store or its top
            // products are null; in that case the product list and total stay null.
            products = new ECProducts();
            List<ECProduct> topProducts = store != null ? store.getTopProducts() : null;

            // Only a non-null list sets the product list and total, so a list of 4 products gives
            // a total of 4.
            if (topProducts != null) {
                products.setProduct(topProducts);
                products.setTotal(topProducts.size());
            }
        }

        @Nullable
        public final ECProducts getProducts() {
            return products;
        }

        public final float getScore() {
            return score;
        }

        @Nullable
        public final ECStore getStore() {
            return store;
        }

        @Nullable
        public final String getStoreId() {
            return storeId;
        }

        /**
         * This returns true only when the store exists and its name is non-null and non-empty.
         */
        public final boolean isInformationSufficient() {
            CharSequence storeName;
            boolean isStoreNamePresent;

            if (this.store != null) {
                storeName = this.store.getStoreName();
                // The name is read as a CharSequence, so an empty string fails but a name made of
                // only spaces passes.
                isStoreNamePresent = !(storeName == null || storeName.length() == 0);
            } else {
                isStoreNamePresent = false;
            }

            return isStoreNamePresent;
        }

        /**
         * The threshold is inclusive: a score of 0.5 passes and 0.49 fails.
         */
        public final boolean isMatchScoreCriteria() {
            return this.score >= 0.5F;
        }

        /**
         * A null products object or a null list counts as zero products, so the result is false.
         */
        public final boolean isProductSufficient() {
            int productCount = 0;
            if (this.products != null) {
                List<ECProduct> productList = this.products.getProduct();
                if (productList != null) {
                    productCount = productList.size();
                }
            }

            // At least three products are needed: a list of 3 passes and a list of 2 fails.
            return productCount >= 3;
        }

        public final void setProducts(@Nullable ECProducts products) {
            this.products = products;
        }

        public final void setScore(float score) {
            this.score = score;
        }

        public final void setStore(@Nullable ECStore store) {
            this.store = store;
        }

        public final void setStoreId(@Nullable String storeId) {
            this.storeId = storeId;
        }
    }
}
