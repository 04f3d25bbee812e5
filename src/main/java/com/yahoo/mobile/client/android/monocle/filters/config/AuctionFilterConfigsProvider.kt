/*
 * Describes the auction search filter screen as data. It supplies a table of location areas
 * grouped under regions, and an ordered list of filter sections, each with a section type, a form
 * type and its options. Both properties are built through the filterRegions and filterSections
 * builder blocks, and each property has a custom getter, so its block runs again on every read
 * rather than once. Only string and id resource references appear here, so display text and view
 * ids come from the resource tables.
 */
package com.yahoo.mobile.client.android.monocle.filters.config

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterFormType
import com.yahoo.mobile.client.android.monocle.filters.FilterSectionConfig
import com.yahoo.mobile.client.android.monocle.filters.filterRegions
import com.yahoo.mobile.client.android.monocle.filters.filterSections
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * Singleton implementation of FilterConfigs.Provider for auctions, holding no state of its own
 * beyond the two computed properties.
 */
internal object AuctionFilterConfigsProvider: FilterConfigs.Provider {
    /**
     * LinkedHashMap keeps keys in insertion order, so how each entry is stored and ordered depends
     * on the builder, not on this code. Callers that read this property more than once should
     * expect the builder to rerun each time.
     */
    override val locationConfigs: LinkedHashMap<String, List<String>>
        get() = filterRegions {
            // Six region blocks follow, each listing its areas with area(); region and area take
            // string resource ids only.
            region(R.string.ymnc_region_north) {
                area(R.string.ymnc_area_taipei_city)
                area(R.string.ymnc_area_new_taipei_city)
                area(R.string.ymnc_area_keelung_city)
                area(R.string.ymnc_area_taoyuan_city)
                area(R.string.ymnc_area_hsinchu_city)
                area(R.string.ymnc_area_hsinchu_country)
                area(R.string.ymnc_area_miaoli_country)
            }
            region(R.string.ymnc_region_mid) {
                area(R.string.ymnc_area_taichung_city)
                area(R.string.ymnc_area_changhua_county)
                area(R.string.ymnc_area_nantou_country)
                area(R.string.ymnc_area_chiayi_city)
                area(R.string.ymnc_area_chiayi_country)
                area(R.string.ymnc_area_yunlin_country)
            }
            region(R.string.ymnc_region_south) {
                area(R.string.ymnc_area_tainan_city)
                area(R.string.ymnc_area_kaohsiung_city)
                area(R.string.ymnc_area_pingtung_country)
            }
            region(R.string.ymnc_region_east) {
                area(R.string.ymnc_area_yilan_country)
                area(R.string.ymnc_area_hualien_country)
                area(R.string.ymnc_area_taitung_country)
            }
            // The outer region holds three island areas, the same count as the south and east
            // regions.
            region(R.string.ymnc_region_outer) {
                area(R.string.ymnc_area_penghu_country)
                area(R.string.ymnc_area_kinmen_country)
                area(R.string.ymnc_area_matsu_country)
            }
            // The overseas region ends with a catch-all area for places not listed, so it has six
            // entries.
            region(R.string.ymnc_region_oversea) {
                area(R.string.ymnc_area_united_states)
                area(R.string.ymnc_area_japan)
                area(R.string.ymnc_area_canada)
                area(R.string.ymnc_area_hongkong)
                area(R.string.ymnc_area_china)
                area(R.string.ymnc_area_other_regions)
            }
        }

    /**
     * Section order here is the list order the builder receives: ten section calls, from Sort down
     * to SellerRating.
     */
    override val sectionConfigs: List<FilterSectionConfig>
        get() = filterSections {
            // Sort is single choice with eight options. Each option call pairs a label string
            // resource with an id resource under R.id.
            section(
                type = MNCUiFilter.Type.Sort,
                formType = FilterFormType.SingleChoice,
            ) {
                option(R.string.ymnc_sort_relevant, R.id.ymnc_filter_sort_relevant)
                option(R.string.ymnc_sort_popularity, R.id.ymnc_filter_sort_popularity)
                option(R.string.ymnc_sort_publish_desc, R.id.ymnc_filter_sort_publish_desc)
                option(R.string.ymnc_sort_end_time, R.id.ymnc_filter_sort_end_time)
                option(R.string.ymnc_sort_price_desc, R.id.ymnc_filter_sort_current_price_desc)
                option(R.string.ymnc_sort_price_asc, R.id.ymnc_filter_sort_current_price_asc)
                option(R.string.ymnc_sort_bid_count_desc, R.id.ymnc_filter_sort_bid_count_desc)
                option(R.string.ymnc_sort_buy_count, R.id.ymnc_filter_sort_buy_count)
            }
            // PriceRange uses its own form type and carries a single option, so the option acts as
            // the section's one entry point rather than a choice list.
            section(
                type = MNCUiFilter.Type.PriceRange,
                formType = FilterFormType.PriceRange
            ) {
                option(R.string.ymnc_price_range, R.id.ymnc_filter_price_range)
            }
            // Multiple choice, so any combination of these five item-type options can be picked
            // together, including both new and used conditions.
            section(
                type = MNCUiFilter.Type.Type,
                formType = FilterFormType.MultipleChoice,
            ) {
                option(R.string.ymnc_type_cond_new, R.id.ymnc_filter_type_cond_new)
                option(R.string.ymnc_type_cond_used, R.id.ymnc_filter_type_cond_used)
                option(R.string.ymnc_type_non_bidding, R.id.ymnc_filter_type_non_bidding)
                option(R.string.ymnc_type_biddable, R.id.ymnc_filter_type_biddable)
                option(R.string.ymnc_type_has_stock, R.id.ymnc_filter_type_auction_has_stock)
            }
            // The only section that passes gone = true; every other section leaves that argument
            // at its default. It is single choice with six used-condition options, the first
            // covering all products.
            section(
                type = MNCUiFilter.Type.UsedCondition,
                formType = FilterFormType.SingleChoice,
                gone = true,
            ) {
                option(R.string.ymnc_used_cond_all_products, R.id.ymnc_filter_used_cond_all_products)
                option(R.string.ymnc_used_cond_floor_model, R.id.ymnc_filter_used_cond_floor_model)
                option(R.string.ymnc_used_cond_nearly_new, R.id.ymnc_filter_used_cond_nearly_new)
                option(R.string.ymnc_used_cond_eighty_percent_new, R.id.ymnc_filter_used_cond_eighty_percent_new)
                option(R.string.ymnc_used_cond_clearance, R.id.ymnc_filter_used_cond_clearance)
                option(R.string.ymnc_used_cond_collection, R.id.ymnc_filter_used_cond_collection)
            }
            // Two shipment options, selectable independently under multiple choice.
            section(
                type = MNCUiFilter.Type.Shipment,
                formType = FilterFormType.MultipleChoice,
            ) {
                option(R.string.ymnc_shipment_face, R.id.ymnc_filter_shipment_face)
                option(R.string.ymnc_shipment_intl, R.id.ymnc_filter_shipment_intl)
            }
            // Location has its own form type and a single option. The per-region area table is
            // supplied separately through locationConfigs.
            section(
                type = MNCUiFilter.Type.Location,
                formType = FilterFormType.Location,
            ) {
                option(R.string.ymnc_filter_location, R.id.ymnc_filter_location)
            }
            // The Biding type name is used as declared in MNCUiFilter.Type; the three bidding
            // modes can be combined.
            section(
                type = MNCUiFilter.Type.Biding,
                formType = FilterFormType.MultipleChoice,
            ) {
                option(R.string.ymnc_biding_buy_now, R.id.ymnc_filter_biding_buy_now)
                option(R.string.ymnc_biding_bid_one, R.id.ymnc_filter_biding_bid_one)
                option(R.string.ymnc_biding_bid_rsrv, R.id.ymnc_filter_biding_bid_rsrv)
            }
            // Seven payment methods, multiple choice, covering card, installment and
            // convenience-store or post-office payment.
            section(
                type = MNCUiFilter.Type.Payment,
                formType = FilterFormType.MultipleChoice,
            ) {
                option(R.string.ymnc_payment_cash, R.id.ymnc_filter_payment_cash)
                option(R.string.ymnc_payment_card_pay_in_full, R.id.ymnc_filter_payment_card)
                option(R.string.ymnc_payment_installment_interest_free, R.id.ymnc_filter_payment_installment)
                option(R.string.ymnc_payment_family_mart, R.id.ymnc_filter_payment_family_mart)
                option(R.string.ymnc_payment_hilife_pay, R.id.ymnc_filter_payment_hilife)
                option(R.string.ymnc_payment_711_mart, R.id.ymnc_filter_payment_711_mart)
                option(R.string.ymnc_payment_post_office, R.id.ymnc_filter_payment_post_office)
            }
            // Single choice with an "all" option first, followed by three rank tiers.
            section(
                type = MNCUiFilter.Type.SellerRank,
                formType = FilterFormType.SingleChoice,
            ) {
                option(R.string.ymnc_seller_rank_all, R.id.ymnc_filter_seller_rank_all)
                option(R.string.ymnc_seller_rank_super_hot, R.id.ymnc_filter_seller_rank_super_hot)
                option(R.string.ymnc_seller_rank_hot, R.id.ymnc_filter_seller_rank_hot)
                option(R.string.ymnc_seller_rank_featured, R.id.ymnc_filter_seller_rank_featured)
            }
            // Single choice rating bands: "all", then 1 to 100 and thresholds above 100, 1000 and
            // 10000. The label names do not show whether the upper bands overlap.
            section(
                type = MNCUiFilter.Type.SellerRating,
                formType = FilterFormType.SingleChoice,
            ) {
                option(R.string.ymnc_rating_all, R.id.ymnc_filter_seller_rating_all)
                option(R.string.ymnc_rating_1_to_100, R.id.ymnc_filter_seller_rating_1_to_100)
                option(R.string.ymnc_rating_above_100, R.id.ymnc_filter_seller_rating_above_100)
                option(R.string.ymnc_rating_above_1000, R.id.ymnc_filter_seller_rating_above_1000)
                option(R.string.ymnc_rating_above_10000, R.id.ymnc_filter_seller_rating_above_10000)
            }
        }
}
