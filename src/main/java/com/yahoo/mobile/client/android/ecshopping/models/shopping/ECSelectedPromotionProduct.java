package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import java.util.HashMap;
import java.util.List;

public interface ECSelectedPromotionProduct {
    /**
     * 取得對應的 product.
     */
    ECPromotionProduct getProduct();

    /**
     * 取得選中的數量.
     */
    int getQuantity();

    /**
     * 設定目前選中的數量.
     */
    void setQuantity(int number);

    /**
     * 取得已選中的條碼.
     */
    List<Integer> getSelectedSpecList();

    /**
     * Returns a single selected spec, while getSelectedSpecList returns every selected one.
     */
    Integer getSelectedSpec();

    interface ECPromotionProduct {

        /**
         * @return product id
         */
        String getId();

        /**
         * @return product name
         */
        String getName();

        /**
         * @return The image url of default spec.
         */
        String getDefaultImageUrl();

        /**
         * @return The category of spec.
         */
        String getSpecCategory();

        /**
         * @return The current price of the product.
         */
        int getCurrentPrice();

        /**
         * @return default spec of the promotion specs
         */
        Integer getSpecId();

        /**
         * Get spec name for the specId.
         *
         * @param specId specId
         * @return spec name
         */
        String getSpecName(Integer specId);

        /**
         * Get a map between gift product id and gift product default spec id.
         *
         * @return the map between gift product id and gift product default spec id.
         */
        HashMap<Integer, Integer> getGiftsDefaultSpecMap();

        /**
         * @return purchase limit of the default spec.
         */
        Integer getPurchaseLimit();

        /**
         * @return purchase limit of a given spec.
         */
        Integer getPurchaseLimit(Integer specId);

        /**
         * Return all available selected gifts choices of this product.
         */
        List<Integer> getAvailableGifts();

        /**
         * Verify a list of gifts whether this product's available selected gifts can accept it.
         */
        List<Integer> getVerifiedSelectedGifts(List<Integer> giftIdList);

        /**
         * Counts gifts and selected gifts separately; how they relate to getAvailableGifts rests
         * with each implementation.
         */
        int getAvailableGiftsCount();

        int getAvailableSelectedGiftsCount();
    }
}
