/*
 * Decides which sections and options the auction filter dialog shows, and which sections
 * re-render. It overrides DefaultFilterDialogPresenter and defers to it for cases not handled
 * here. Visibility depends on the search condition: whether a seller is set, whether metro express
 * filtering is on, and whether the biddable type filter is present.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.isFilterByMetroExpress
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout

object AuctionDialogPresenter : DefaultFilterDialogPresenter() {

  private fun isContainBiddableType(conditionData: MNCSearchConditionData): Boolean {
    return conditionData.filterSet.hasType(R.id.ymnc_filter_type_biddable)
  }

  override fun shouldShowSection(conditionData: MNCSearchConditionData, filterType: MNCUiFilter.Type): Boolean {
    return when (filterType) {
      // Seller rank and rating sections appear only when the search has no seller.
      MNCUiFilter.Type.SellerRank, MNCUiFilter.Type.SellerRating -> conditionData.seller == null
      // The shipment section is hidden while results are filtered by metro express.
      MNCUiFilter.Type.Shipment -> !conditionData.isFilterByMetroExpress
      else -> super.shouldShowSection(conditionData, filterType)
    }
  }

  override fun shouldShowOption(conditionData: MNCSearchConditionData, filter: MNCUiFilter): Boolean {
    // Sorting by bid count is offered only when the biddable type is in the filter set.
    if ((filter.id == R.id.ymnc_filter_sort_bid_count_desc) && !isContainBiddableType(conditionData)) {
      return false
    }
    // The post office payment option is hidden under metro express. All other options go to the
    // base presenter.
    return if (filter.id == R.id.ymnc_filter_payment_post_office && conditionData.isFilterByMetroExpress) {
      false
    } else {
      super.shouldShowOption(conditionData, filter)
    }
  }

  override fun shouldUpdateSection(
      filterSectionLayout: FilterSectionLayout,
      conditionData: MNCSearchConditionData,
      selectedUiFilter: MNCUiFilter): Boolean {

    // Only a change to the biddable type can trigger an update, because it decides whether
    // shouldShowOption shows the bid-count sort. Every other selection returns false.
    return if (selectedUiFilter.id == R.id.ymnc_filter_type_biddable) {

      // Only the Sort section re-renders when the Biddable option changes
      val isSortSection = filterSectionLayout.filters?.firstOrNull()?.type == MNCUiFilter.Type.Sort

      isSortSection
    } else {
      false
    }
  }

}
