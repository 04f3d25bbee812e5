/*
 * Holds one daily-deal record with its pricing, timing, image and page fields, plus the product it
 * refers to, and reads store data through that product.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECDailyDeal extends ECDataModel {
    public String sequence;
    public String productId;
    public ECProductDetails product;
    public String start_time;
    public String end_time;
    public String title;
    public int original_price;
    public int discount;
    public String deal_price;
    public int quantity_sold;
    public int width;
    public int height;
    public String main_image_url;
    public String page_url;

    public ECDailyDeal() {
        super();
    }

    public String getStoreId() {
        if (product != null && product.getStore() != null)
            return product.getStore().getStoreId();
        else {
            // An empty string rather than null, so callers can use the result directly when the
            // deal has no product or the product has no store.
            return "";
        }
    }

    public String getStoreName() {
        if (product != null && product.getStore() != null)
            return product.getStore().getStoreName();
        else {
            return "";
        }
    }
}
