/*
 * Supplies the default filter choices for the auction filter dialog and overrides
 * DefaultFilterDialogInitializer. Each default is a getter that builds a new MNCUiFilter from a
 * view id and a resolved string every time it is read. getDefaultSort chooses its sort from the
 * current search condition, checking cases in a fixed priority order.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.hasUserGpsLocation
import com.yahoo.mobile.client.android.monocle.uimodel.isFilterByMetroExpress

object AuctionDialogInitializer : DefaultFilterDialogInitializer() {

  /**
   * This is a getter rather than a stored value, so each read builds a new filter and resolves its
   * name again.
   */
  override val defaultUsedCondition: MNCUiFilter
    get() = MNCUiFilter.buildUiFilter(R.id.ymnc_filter_used_cond_all_products) {
      name = string(R.string.ymnc_used_cond_all_products)
    }

  override fun getDefaultSort(searchConditionData: MNCSearchConditionData): MNCUiFilter {
    // Branches are tried top to bottom and the first match wins. For example, a seller search with
    // a category but no keyword gets publish-date sorting, not popularity.
    return when {
      searchConditionData.hasSeller && !searchConditionData.hasKeyword -> {
        MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_publish_desc) {
          name = string(R.string.ymnc_filter_sort_publish_desc)
        }
      }
      // Distance sorting needs both the metro express filter and a user GPS location. With metro
      // express but no location, the choice falls through to the category or relevance branch.
      searchConditionData.isFilterByMetroExpress && searchConditionData.hasUserGpsLocation -> {
        MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_distance_asc) {
          name = string(R.string.ymnc_filter_sort_distance_asc)
        }
      }
      // The id is the popularity sort id, but the displayed name comes from the _sc string
      // variant.
      searchConditionData.hasCategory -> {
        MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_popularity) {
          name = string(R.string.ymnc_filter_sort_popularity_sc)
        }
      }
      else -> {
        // Used when there is no seller-only, located metro express or category case.
        MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_relevant) {
          name = string(R.string.ymnc_filter_sort_relevant)
        }
      }
    }
  }

  override val defaultSellerRank: MNCUiFilter
    get() = MNCUiFilter.buildUiFilter(R.id.ymnc_filter_seller_rank_all) {
      name = string(R.string.ymnc_seller_rank_all)
    }

  override val defaultSellerRating: MNCUiFilter
    get() = MNCUiFilter.buildUiFilter(R.id.ymnc_filter_seller_rating_all) {
      name = string(R.string.ymnc_filter_seller_rating_all)
    }

}
