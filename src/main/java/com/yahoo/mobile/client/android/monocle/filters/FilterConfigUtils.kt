package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.criteria.Biding
import com.yahoo.mobile.client.android.monocle.criteria.ExtraFilter
import com.yahoo.mobile.client.android.monocle.criteria.Order
import com.yahoo.mobile.client.android.monocle.criteria.Payment
import com.yahoo.mobile.client.android.monocle.criteria.SellerRank
import com.yahoo.mobile.client.android.monocle.criteria.Shipment
import com.yahoo.mobile.client.android.monocle.criteria.Sort
import com.yahoo.mobile.client.android.monocle.criteria.StringValue
import com.yahoo.mobile.client.android.monocle.criteria.UsedCondition
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * Maps filter resource ids to criteria values, and filter types to activated ids and titles. Every
 * lookup here is stateless.
 */
object FilterConfigUtils {

    const val RANK_BY = "rank"

    const val POSITION_CUSTOM_FILTER = 2

    /**
     * SORT_BY and ORDER_BY are the keys of the map returned by getSort.
     */
    const val SORT_BY = "sort"
    const val ORDER_BY = "order"

    /**
     * Get activated resource id
     * @param type - filter type
     * @return resource id if found, otherwise -1
     */
    @JvmStatic
    fun getActivatedIdByType(type: MNCUiFilter.Type)  = when (type) {
        // Types without a branch return -1. SellerRank has a title in getTitle but no activated id
        // here, so it falls through to -1.
        MNCUiFilter.Type.Sort -> R.id.ymnc_filter_activated_sort
        MNCUiFilter.Type.Source -> R.id.ymnc_filter_activated_source
        MNCUiFilter.Type.Type -> R.id.ymnc_filter_activated_type
        MNCUiFilter.Type.Payment -> R.id.ymnc_filter_activated_payment
        MNCUiFilter.Type.Shipment -> R.id.ymnc_filter_activated_shipment
        MNCUiFilter.Type.PriceRange -> R.id.ymnc_filter_activated_price_range
        MNCUiFilter.Type.Biding -> R.id.ymnc_filter_activated_biding
        MNCUiFilter.Type.SellerRating -> R.id.ymnc_filter_activated_seller_rating
        MNCUiFilter.Type.Location -> R.id.ymnc_filter_activated_location
        MNCUiFilter.Type.Custom -> R.id.ymnc_filter_activated_custom
        MNCUiFilter.Type.ExcludedKeyword -> R.id.ymnc_filter_activated_excluded_keyword
        MNCUiFilter.Type.Provider -> R.id.ymnc_filter_activated_provider
        MNCUiFilter.Type.Event -> R.id.ymnc_filter_activated_event
        MNCUiFilter.Type.UsedCondition -> R.id.ymnc_filter_activated_used_condition
        else -> -1
    }

    /**
     * Get biding criteria, even biding filter and biding criteria are identical
     * but we still got to have a wrapper to make dependency of Filter and Criteria
     * clear.
     * @param id - Filter id
     * @return biding criteria if corresponding Filter id found, otherwise returns null
     */
    @JvmStatic
    fun getBidingFilter(id: Int): Biding? = when (id) {
        // Returns null for any other id. This lets a caller test one id against several of these
        // mappers in turn.
        R.id.ymnc_filter_biding_buy_now -> Biding.BuyNow
        R.id.ymnc_filter_biding_bid_one -> Biding.BidOne
        R.id.ymnc_filter_biding_bid_rsrv -> Biding.BidRsrv
        else -> null
    }

    /**
     * Get ExtraFilter, even ExtraFilter filter and ExtraFilter criteria are identical
     * but we still got to have a wrapper to make dependency of Filter and Criteria
     * clear.
     * @param id - Filter id
     * @return ExtraFilter criteria if corresponding Filter id found, otherwise returns null
     */
    @JvmStatic
    fun getExtraFilter(id: Int): ExtraFilter? = when (id) {
        // FilterConfigRegistry.findStringValue uses this as its last fallback, after getShipment
        // and getPayment.
        R.id.ymnc_filter_type_bargainable -> ExtraFilter.HasBargain
        R.id.ymnc_filter_type_biddable -> ExtraFilter.Biddable
        R.id.ymnc_filter_type_non_bidding -> ExtraFilter.NonBidding
        R.id.ymnc_filter_type_cond_new -> ExtraFilter.CondNew
        R.id.ymnc_filter_type_cond_used -> ExtraFilter.CondUsed
        R.id.ymnc_filter_type_ext_image -> ExtraFilter.ExtImage
        R.id.ymnc_filter_type_has_image -> ExtraFilter.HasImage
        R.id.ymnc_filter_type_ext_video -> ExtraFilter.ExtVideo
        R.id.ymnc_filter_type_in_stock -> ExtraFilter.InStock
        R.id.ymnc_filter_type_auction_has_stock -> ExtraFilter.AuctionHasStock
        // This id comes from the custom set rather than the type set, yet it still maps to an
        // ExtraFilter.
        R.id.ymnc_filter_custom_auction_has_coupon -> ExtraFilter.AuctionHasCoupon
        R.id.ymnc_filter_type_superior -> ExtraFilter.ExtSuperior
        R.id.ymnc_filter_type_ease -> ExtraFilter.ExtEaseSeller
        R.id.ymnc_filter_type_store -> ExtraFilter.ExtStore
        R.id.ymnc_filter_type_promo_group -> ExtraFilter.PromoGroup
        R.id.ymnc_filter_type_promo_bid -> ExtraFilter.PromoBid
        R.id.ymnc_filter_type_promo_new -> ExtraFilter.PromoNew
        R.id.ymnc_filter_type_promo_cls -> ExtraFilter.PromoCloseSoon
        R.id.ymnc_filter_type_has_campaign -> ExtraFilter.CampaignRedeemable
        R.id.ymnc_filter_type_has_act -> ExtraFilter.HasAct
        R.id.ymnc_filter_type_has_gift -> ExtraFilter.HasGift
        R.id.ymnc_filter_type_ship_preorder -> ExtraFilter.ShipPreOrder
        R.id.ymnc_filter_type_ship_free -> ExtraFilter.ShipFree
        R.id.ymnc_filter_type_yahoo_shopping -> ExtraFilter.YahooShopping
        else -> null
    }

    /**
     * Get payment criteria, even payment filter and payment criteria are identical
     * but we still got to have a wrapper to make dependency of Filter and Criteria
     * clear.
     * @param id - Filter id
     * @return payment criteria if corresponding Filter id found, otherwise returns null
     */
    @JvmStatic
    fun getPayment(id: Int): Payment? = when (id) {
        // Payment and Shipment both have SevenEleven and HiLife entries. They are reached through
        // different ids, so one id never resolves to both.
        R.id.ymnc_filter_payment_card -> Payment.Card
        R.id.ymnc_filter_payment_installment -> Payment.Installment
        R.id.ymnc_filter_payment_store -> Payment.Store
        R.id.ymnc_filter_payment_zero_interest -> Payment.ZeroInterest
        R.id.ymnc_filter_payment_family_mart -> Payment.FamilyMart
        R.id.ymnc_filter_payment_711_mart -> Payment.SevenEleven
        R.id.ymnc_filter_payment_post_office -> Payment.PostOffice
        R.id.ymnc_filter_payment_cash -> Payment.Cash
        R.id.ymnc_filter_payment_pockii_711 -> Payment.Pockii711
        R.id.ymnc_filter_payment_account -> Payment.Account
        R.id.ymnc_filter_payment_hilife -> Payment.HiLife
        else -> null
    }

    /**
     * Get SellerRank criteria, even SellerRank filter and SellerRank criteria are identical
     * but we still got to have a wrapper to make dependency of Filter and Criteria
     * clear.
     * @param id - Filter id
     * @return SellerRank criteria if corresponding Filter id found, otherwise returns null
     */
    @JvmStatic
    fun getSellerRankFilter(id: Int): SellerRank? = when (id) {
        R.id.ymnc_filter_seller_rank_super_hot -> SellerRank.SuperHot
        R.id.ymnc_filter_seller_rank_hot -> SellerRank.Hot
        R.id.ymnc_filter_seller_rank_featured -> SellerRank.Featured
        else -> null
    }

    /**
     * Get shipment criteria, even shipment filter and shipment criteria are identical
     * but we still got to have a wrapper to make dependency of Filter and Criteria
     * clear.
     * @param id - Filter id
     * @return shipment criteria if corresponding Filter id found, otherwise returns null
     */
    @JvmStatic
    fun getShipment(id: Int): Shipment? = when (id) {
        // findStringValue tries this mapper first.
        R.id.ymnc_filter_shipment_cvs -> Shipment.Cvs
        R.id.ymnc_filter_shipment_711 -> Shipment.SevenEleven
        R.id.ymnc_filter_shipment_family -> Shipment.Family
        R.id.ymnc_filter_shipment_hilife -> Shipment.HiLife
        R.id.ymnc_filter_shipment_hilife_cash_on_delivery -> Shipment.HiLifeCashOnDelivery
        R.id.ymnc_filter_shipment_face -> Shipment.Face
        R.id.ymnc_filter_shipment_intl -> Shipment.International
        R.id.ymnc_filter_shipment_fast -> Shipment.Fast
        R.id.ymnc_filter_shipment_home -> Shipment.Home
        R.id.ymnc_filter_shipment_metro -> Shipment.Metro
        R.id.ymnc_filter_shipment_eticket -> Shipment.ETicket
        else -> null
    }

    /**
     * Get sort criteria
     * @param id - Filter id
     * @return return sort criteria if corresponding Filter id found, otherwise returns an empty map
     */
    @JvmStatic
    fun getSort(id: Int): java.util.HashMap<String, StringValue> {
        // A new map is built on every call. If the id matches no branch, the map comes back empty,
        // so callers must handle a missing SORT_BY entry.
        val result = java.util.HashMap<String, StringValue>()

        // Some branches set only SORT_BY and add no ORDER_BY entry. For example,
        // ymnc_filter_sort_relevant gives {sort=Relevant}, while ymnc_filter_sort_price_asc gives
        // {sort=Price, order=Asc}.
        if (id == R.id.ymnc_filter_sort_relevant) {
            result.put(SORT_BY, Sort.Relevant)
        } else if (id == R.id.ymnc_filter_sort_buy_count) {
            result.put(SORT_BY, Sort.BuyCount)
        } else if (id == R.id.ymnc_filter_sort_composite) {
            result.put(SORT_BY, Sort.Composite)
        } else if (id == R.id.ymnc_filter_sort_popularity) {
            result.put(SORT_BY, Sort.Popular)
        } else if (id == R.id.ymnc_filter_sort_popularity_sc) {
            result.put(SORT_BY, Sort.PopularSc)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_end_time) {
            result.put(SORT_BY, Sort.Etime)
            result.put(ORDER_BY, Order.Asc)
        } else if (id == R.id.ymnc_filter_sort_price_asc) {
            result.put(SORT_BY, Sort.Price)
            result.put(ORDER_BY, Order.Asc)
        } else if (id == R.id.ymnc_filter_sort_price_desc) {
            result.put(SORT_BY, Sort.Price)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_current_price_desc) {
            result.put(SORT_BY, Sort.CurrentPrice)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_current_price_asc) {
            result.put(SORT_BY, Sort.CurrentPrice)
            result.put(ORDER_BY, Order.Asc)
        } else if (id == R.id.ymnc_filter_sort_publish_desc) {
            result.put(SORT_BY, Sort.Ptime)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_publish_asc) {
            result.put(SORT_BY, Sort.Ptime)
            result.put(ORDER_BY, Order.Asc)
        } else if (id == R.id.ymnc_filter_sort_sales) {
            result.put(SORT_BY, Sort.Sales)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_sales_volume) {
            result.put(SORT_BY, Sort.SalesVolume)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_total_sales) {
            result.put(SORT_BY, Sort.TotalSales)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_product_rating) {
            result.put(SORT_BY, Sort.ProductRating)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_product_rating_count) {
            result.put(SORT_BY, Sort.ProductRatingCount)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_product_ranking) {
            result.put(SORT_BY, Sort.ProductRanking)
        } else if (id == R.id.ymnc_filter_sort_bid_count_desc) {
            result.put(SORT_BY, Sort.BidCount)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_distance_asc) {
            result.put(SORT_BY, Sort.Distance) //Sort key
            result.put(ORDER_BY, Order.Asc)
        } else if (id == R.id.ymnc_filter_sort_merchant_product_count_desc) {
            result.put(SORT_BY, Sort.NewProductCount)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_merchant_rating_desc || id == R.id.ymnc_filter_sort_merchant_rating_count_desc) {
            result.put(SORT_BY, Sort.NewRatingCount)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_merchant_like_count_desc) {
            result.put(SORT_BY, Sort.LikeCount)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_merchant_item_count_desc) {
            result.put(SORT_BY, Sort.ProductCount)
            result.put(ORDER_BY, Order.Desc)
        } else if (id == R.id.ymnc_filter_sort_merchant_rating_average_desc) {
            result.put(SORT_BY, Sort.ProductSatisfaction)
            result.put(ORDER_BY, Order.Desc)
        }

        return result
    }

    @JvmStatic
    fun getTitle(type: MNCUiFilter.Type)  = when(type) {
        MNCUiFilter.Type.Sort -> string(R.string.ymnc_filter_sort)
        MNCUiFilter.Type.Source -> string(R.string.ymnc_filter_source)
        MNCUiFilter.Type.Type -> string(R.string.ymnc_filter_type)
        MNCUiFilter.Type.Payment -> string(R.string.ymnc_filter_payment)
        MNCUiFilter.Type.Shipment -> string(R.string.ymnc_filter_shipment)
        MNCUiFilter.Type.PriceRange -> string(R.string.ymnc_filter_price_range)
        MNCUiFilter.Type.Biding -> string(R.string.ymnc_filter_biding)
        MNCUiFilter.Type.SellerRating -> string(R.string.ymnc_filter_seller_rating)
        MNCUiFilter.Type.Location -> string(R.string.ymnc_filter_location)
        MNCUiFilter.Type.Custom -> string(R.string.ymnc_custom_filter_title)
        MNCUiFilter.Type.ExcludedKeyword -> string(R.string.ymnc_filter_excluded_keyword)
        MNCUiFilter.Type.Provider -> string(R.string.ymnc_filter_provider)
        MNCUiFilter.Type.Event -> string(R.string.ymnc_filter_event)
        MNCUiFilter.Type.UsedCondition -> string(R.string.ymnc_filter_used_condition)
        MNCUiFilter.Type.SellerRank -> string(R.string.ymnc_filter_rank)
        else -> ""
    }

    @JvmStatic
    fun processFilterVisibility(conditionData: MNCSearchConditionData, uiFilters: List<MNCUiFilter>) {

        // Returning early skips the app-property and presenter lookup when there is nothing to
        // update.
        if (uiFilters.isEmpty()) return

        // The presenter is fetched once per call. Every filter's isVisible is then overwritten,
        // set to true or false, rather than only hidden.
        val presenter = MonocleEnvironment.appProperty.filterManager.dialogPresenter

        uiFilters.forEach { filter ->
            filter.isVisible = presenter.shouldShowOption(conditionData, filter)
        }
    }

    /**
     * Get usedCondition criteria, even usedCondition filter and usedCondition criteria are identical
     * but we still got to have a wrapper to make dependency of Filter and Criteria
     * clear.
     * @param id - Filter id
     * @return usedCondition criteria if corresponding Filter id found, otherwise returns null
     */
    fun getUsedConditionFilter(id: Int): UsedCondition? = when (id) {
        // Unlike the other mappers, this one has no @JvmStatic, so Java callers must go through
        // FilterConfigUtils.INSTANCE.
        R.id.ymnc_filter_used_cond_floor_model -> UsedCondition.FloorModel
        R.id.ymnc_filter_used_cond_nearly_new -> UsedCondition.NearlyNew
        R.id.ymnc_filter_used_cond_eighty_percent_new -> UsedCondition.EightyPercentNew
        R.id.ymnc_filter_used_cond_clearance -> UsedCondition.Clearance
        R.id.ymnc_filter_used_cond_collection -> UsedCondition.Collection
        else -> null
    }
}
