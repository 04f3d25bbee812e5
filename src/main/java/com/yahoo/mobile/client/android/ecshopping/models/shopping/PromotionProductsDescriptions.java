/*
 * Gson model listing products, each an id paired with a DetailDescription, with resultsTotal and
 * nextOffset counters beside the list.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import java.util.List;

public class PromotionProductsDescriptions {
    public static class ProductDescription {
        /**
         * The product ID.
         */
        public String id;
        public DetailDescription detailDescription;
    }
    public List<ProductDescription> products;
    public int resultsTotal;
    public int nextOffset;
}
