/*
 * Contract for a product in a recommendation list: its id, image URL, title, price, and whether
 * its type is PRISM_VIEW_ALSO_VIEW or ADVERTISEMENT.
 */
package com.yahoo.mobile.client.android.ecauction.models.interfaces;

public interface RecommendationItem  {
    String getRecommendationProductId();
    String getRecommendationProductImageUrl();
    String getRecommendationProductTitle();
    double getRecommendationProductPrice();
    RecommendationType getRecommendationType();

    enum RecommendationType {
        PRISM_VIEW_ALSO_VIEW,
        ADVERTISEMENT
    }
}
