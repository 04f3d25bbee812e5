package com.yahoo.mobile.client.android.monocle.uimodel

import com.yahoo.mobile.client.android.monocle.R

/**
 * True only for Event filters whose eventType is exactly "event_tagging". Other Event filters and
 * other types are false.
 */
fun MNCUiFilter.isEventTagging() = (type == MNCUiFilter.Type.Event && eventType == "event_tagging")
/**
 * Membership is decided by uniqueKey alone, so two filters with different values but the same key
 * count as present.
 */
fun List<MNCUiFilter>.hasFilter(filter: MNCUiFilter) = this.any { it.uniqueKey == filter.uniqueKey }
fun MutableList<MNCUiFilter>.removeFilter(filter: MNCUiFilter) {
    // Only the first entry with a matching uniqueKey is removed; later duplicates stay. Nothing
    // happens when no key matches.
    val index = this.indexOfFirst { it.uniqueKey == filter.uniqueKey }
    if (index >= 0) {
        removeAt(index)
    }
}

fun List<MNCUiFilter>.isNotSameAs(others: List<MNCUiFilter>): Boolean {
    return !isSameAs(others)
}

/**
 * Compares the ordered uniqueKey lists, so order and duplicates matter: [a, b] is not the same as
 * [b, a], and [a] is not the same as [a, a]. Two empty lists are the same.
 */
fun List<MNCUiFilter>.isSameAs(others: List<MNCUiFilter>): Boolean {
    return this.map { it.uniqueKey } == others.map { it.uniqueKey }
}

/**
 * Maps a filter view id to its filter group. Any id not listed, including ids of unknown or new
 * options, falls through to Type.None, so a new option id must be added here to be grouped.
 */
fun Int.getFilterTypeById(): MNCUiFilter.Type {
    return when (this) {
        // Sort
        R.id.ymnc_filter_sort_relevant,
        R.id.ymnc_filter_sort_buy_count,
        R.id.ymnc_filter_sort_composite,
        R.id.ymnc_filter_sort_price_asc,
        R.id.ymnc_filter_sort_price_desc,
        R.id.ymnc_filter_sort_current_price_asc,
        R.id.ymnc_filter_sort_current_price_desc,
        R.id.ymnc_filter_sort_publish_desc,
        R.id.ymnc_filter_sort_publish_asc,
        R.id.ymnc_filter_sort_popularity,
        R.id.ymnc_filter_sort_popularity_sc,
        R.id.ymnc_filter_sort_end_time,
        R.id.ymnc_filter_sort_sales,
        R.id.ymnc_filter_sort_sales_volume,
        R.id.ymnc_filter_sort_total_sales,
        R.id.ymnc_filter_sort_product_rating,
        R.id.ymnc_filter_sort_product_rating_count,
        R.id.ymnc_filter_sort_product_ranking,
        R.id.ymnc_filter_sort_bid_count_desc,
        R.id.ymnc_filter_sort_distance_asc,
        R.id.ymnc_filter_sort_merchant_product_count_desc,
        R.id.ymnc_filter_sort_merchant_rating_desc,
        R.id.ymnc_filter_sort_merchant_rating_count_desc,
        R.id.ymnc_filter_sort_merchant_like_count_desc,
        R.id.ymnc_filter_sort_merchant_item_count_desc,
        R.id.ymnc_filter_sort_merchant_rating_average_desc,
        R.id.ymnc_filter_sort_image_search,
        R.id.ymnc_filter_sort_image_view_also_view -> MNCUiFilter.Type.Sort

        // Payment
        R.id.ymnc_filter_payment_card,
        R.id.ymnc_filter_payment_zero_interest,
        R.id.ymnc_filter_payment_installment,
        R.id.ymnc_filter_payment_store,
        R.id.ymnc_filter_payment_family_mart,
        R.id.ymnc_filter_payment_711_mart,
        R.id.ymnc_filter_payment_post_office,
        R.id.ymnc_filter_payment_cash,
        R.id.ymnc_filter_payment_pockii_711,
        R.id.ymnc_filter_payment_account,
        R.id.ymnc_filter_payment_hilife -> MNCUiFilter.Type.Payment

        // Shipment
        R.id.ymnc_filter_shipment_cvs,
        R.id.ymnc_filter_shipment_711,
        R.id.ymnc_filter_shipment_family,
        R.id.ymnc_filter_shipment_hilife,
        R.id.ymnc_filter_shipment_hilife_cash_on_delivery,
        R.id.ymnc_filter_shipment_in_stock,
        R.id.ymnc_filter_shipment_fast,
        R.id.ymnc_filter_shipment_face,
        R.id.ymnc_filter_shipment_intl,
        R.id.ymnc_filter_shipment_post_office,
        R.id.ymnc_filter_shipment_home,
        R.id.ymnc_filter_shipment_metro,
        R.id.ymnc_filter_shipment_eticket -> MNCUiFilter.Type.Shipment

        // Source
        R.id.ymnc_filter_source_auction,
        R.id.ymnc_filter_source_shopping,
        R.id.ymnc_filter_source_store -> MNCUiFilter.Type.Source

        // Type
        R.id.ymnc_filter_type_bargainable,
        R.id.ymnc_filter_type_biddable,
        R.id.ymnc_filter_type_non_bidding,
        R.id.ymnc_filter_type_cond_new,
        R.id.ymnc_filter_type_cond_used,
        R.id.ymnc_filter_type_ext_image,
        R.id.ymnc_filter_type_ext_video,
        R.id.ymnc_filter_type_has_gift,
        R.id.ymnc_filter_type_has_image,
        R.id.ymnc_filter_type_in_stock,
        R.id.ymnc_filter_type_superior,
        R.id.ymnc_filter_type_ease,
        R.id.ymnc_filter_type_store,
        R.id.ymnc_filter_type_promo_group,
        R.id.ymnc_filter_type_promo_bid,
        R.id.ymnc_filter_type_promo_new,
        R.id.ymnc_filter_type_promo_cls,
        R.id.ymnc_filter_type_has_campaign,
        R.id.ymnc_filter_type_auction_has_stock,
        R.id.ymnc_filter_type_ship_preorder,
        R.id.ymnc_filter_type_ship_free,
        R.id.ymnc_filter_type_yahoo_shopping -> MNCUiFilter.Type.Type

        // Fields
        R.id.ymnc_filter_price_range -> MNCUiFilter.Type.PriceRange
        // The "all products" option is grouped with the specific conditions, so it is a
        // UsedCondition filter and not None.
        R.id.ymnc_filter_used_cond_all_products,
        R.id.ymnc_filter_used_cond_floor_model,
        R.id.ymnc_filter_used_cond_nearly_new,
        R.id.ymnc_filter_used_cond_eighty_percent_new,
        R.id.ymnc_filter_used_cond_clearance,
        R.id.ymnc_filter_used_cond_collection -> MNCUiFilter.Type.UsedCondition
        R.id.ymnc_filter_biding_buy_now,
        R.id.ymnc_filter_biding_bid_one,
        R.id.ymnc_filter_biding_bid_rsrv -> MNCUiFilter.Type.Biding
        R.id.ymnc_filter_seller_rank_all,
        R.id.ymnc_filter_seller_rank_hot,
        R.id.ymnc_filter_seller_rank_super_hot,
        R.id.ymnc_filter_seller_rank_featured -> MNCUiFilter.Type.SellerRank

        // Both bounded and open-ended ranges, plus "all", share the SellerRating group.
        R.id.ymnc_filter_seller_rating_1_to_100,
        R.id.ymnc_filter_seller_rating_100_to_1000,
        R.id.ymnc_filter_seller_rating_1000_to_10000,
        R.id.ymnc_filter_seller_rating_above_100,
        R.id.ymnc_filter_seller_rating_above_1000,
        R.id.ymnc_filter_seller_rating_above_10000,
        R.id.ymnc_filter_seller_rating_all -> MNCUiFilter.Type.SellerRating

        R.id.ymnc_filter_location -> MNCUiFilter.Type.Location
        R.id.ymnc_filter_attribute -> MNCUiFilter.Type.Attribute
        R.id.ymnc_filter_cluster -> MNCUiFilter.Type.Cluster

        // The auction-coupon option is grouped with the generic custom filter, so both are Custom.
        R.id.ymnc_filter_custom,
        R.id.ymnc_filter_custom_auction_has_coupon -> MNCUiFilter.Type.Custom

        R.id.ymnc_filter_excluded_keyword -> MNCUiFilter.Type.ExcludedKeyword
        R.id.ymnc_filter_event -> MNCUiFilter.Type.Event
        else -> MNCUiFilter.Type.None
    }
}
