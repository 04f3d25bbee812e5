/*
 * A new-products feed item that also carries a promotion title, a duration, and price-activity and
 * amount-activity flags.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

public interface IPromotionFeed extends INewProductsFeed {
    String getPromotionDuration();

    String getPromotionTitle();

    boolean isPriceActivity();

    boolean isAmountActivity();
}
