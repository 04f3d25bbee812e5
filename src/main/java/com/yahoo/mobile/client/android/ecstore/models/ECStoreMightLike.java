/*
 * Holds one suggested-store entry with its store, images, extension data and products. Three
 * counts arrive as strings and are exposed as ints by getters that never throw.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECStoreMightLike extends ECDataModel {

    public String id;
    public String storeId;
    public ECStore store;
    public String title;
    public String desc;
    public String link;
    public ImageLinks imageLinks;
    public ImageLinksInfo imageLinksInfo;
    public String type;
    public int priceTag;
    public boolean soldout;
    public Extension extension;
    public ECProducts products;
    public String productItemCount;
    public String productTotalItemCount;
    public String storeCollectedCount;
    public String property;

    public ECStoreMightLike() {
        super();
    }

    /**
     * Returns 0 for null, empty or unparseable text, including values outside int range. For
     * example, "12" gives 12, while "12a" or "3000000000" gives 0.
     */
    public int getProductItemCount() {
        if (productItemCount == null || productItemCount.length() == 0) {
            return 0;
        } else {
            try {
                return Integer.parseInt(productItemCount);
            }
            catch (NumberFormatException e) {
            }
        }

        return 0;
    }

    /**
     * Same conversion as getProductItemCount, applied to the total count.
     */
    public int getProductTotalItemCount() {
        if (productTotalItemCount == null || productTotalItemCount.length() == 0) {
            return 0;
        } else {
            try {
                return Integer.parseInt(productTotalItemCount);
            }
            catch (NumberFormatException e) {
            }
        }

        return 0;
    }

    /**
     * Same conversion for the collected count, where a null or unparseable value gives 0.
     */
    public int getStoreCollectedCount() {
        if (storeCollectedCount == null || storeCollectedCount.length() == 0) {
            return 0;
        } else {
            try {
                return Integer.parseInt(storeCollectedCount);
            }
            catch (NumberFormatException e) {
            }
        }

        return 0;
    }
}
