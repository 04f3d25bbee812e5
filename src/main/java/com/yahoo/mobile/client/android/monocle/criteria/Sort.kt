/*
 * Sort keys as StringValue constants whose toString returns the raw code, so Sort.BuyCount prints
 * as buy_count rather than BuyCount.
 */
package com.yahoo.mobile.client.android.monocle.criteria

enum class Sort(override val value: String) : StringValue {
    Relevant("relevant"),
    BuyCount("buy_count"),
    Composite("composite"),
    Popular("popular"),
    PopularSc("popular_sc"),
    Etime("etime"),
    Price("price"),
    /**
     * Unlike every other entry, this code is not the name in snake case: CurrentPrice prints as
     * curp.
     */
    CurrentPrice("curp"),
    Ptime("ptime"),
    Sales("sales"),
    SalesVolume("sales_volume"),
    TotalSales("total_sales"),
    ProductRating("product_rating"),
    ProductRatingCount("product_rating_count"),
    ProductRanking("product_ranking"),
    BidCount("bid_count"),
    Distance("distance"),
    NewProductCount("new_product_count"),
    NewRatingCount("new_rating_count"),
    LikeCount("like_count"),
    ProductCount("product_count"),
    ProductSatisfaction("product_satisfaction"),
    ;

    override fun toString(): String = value
}
