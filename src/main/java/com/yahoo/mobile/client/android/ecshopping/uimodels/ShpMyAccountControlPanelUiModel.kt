/*
 * Builds the UI model for the account control panel. fromDataModel takes a list of title string
 * resources and derives, for each entry, an icon, a view id, a counter, a bubble text and a
 * red-dot flag. Each of these is a list indexed the same way as the titles. The fixed lookup
 * tables live in the companion object and are keyed by the title resource id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.util.SparseIntArray

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * The seven lists are parallel: index i in each one describes the i-th entry. fromDataModel makes
 * them all the same length as titleResIds, but the constructor itself does not check lengths.
 */
data class ShpMyAccountControlPanelUiModel(
    @StringRes val titleResIds: List<Int>,
    @DrawableRes val iconResIds: List<Int>,
    @IdRes val viewIds: List<Int>,
    val bubbleCounters: List<Int>,
    val bubbleIconIds: List<Int>,
    val bubbleTexts: List<String>,
    val bubbleRedDots: List<Boolean>,
) : ShpDiffAbleUiModel {

  companion object {
    /**
     * Maps a title string resource to its icon drawable. SparseIntArray.get returns 0 for a title
     * that was never put here.
     */
    private val iconMap: SparseIntArray =
        SparseIntArray().apply {
          put(
              R.string.shp_faverite_and_foot_print,
              R.drawable.shp_ic_myaccount_follow,
          )
          put(
              R.string.shp_favorite_brands,
              R.drawable.shp_ic_myaccount_favstore,
          )
          put(
              R.string.shp_coupon,
              R.drawable.shp_ic_myaccount_coupon,
          )
          put(
              R.string.shp_order_list,
              R.drawable.shp_ic_myaccount_order,
          )
          put(
              R.string.shp_order_qna,
              R.drawable.shp_ic_myaccount_qna,
          )
          put(
              R.string.shp_eticket,
              R.drawable.shp_ic_eticket,
          )
          put(
              R.string.shp_credit_card_management,
              R.drawable.shp_ic_myaccount_creditcard,
          )
          put(
              R.string.shp_address_management,
              R.drawable.shp_ic_myaccount_address,
          )
          put(
              R.string.shp_campaign_events,
              R.drawable.shp_ic_campaign_events,
          )
        }

    /**
     * Uses the same keys as iconMap and maps each title to the view id for that entry, so a new
     * title needs an entry in both maps.
     */
    private val viewIdMap: SparseIntArray =
        SparseIntArray().apply {
          put(
              R.string.shp_faverite_and_foot_print,
              R.id.shp_myaccount_footprint,
          )
          put(R.string.shp_favorite_brands, R.id.shp_myaccount_favstore)
          put(
              R.string.shp_coupon,
              R.id.shp_myaccount_coupon,
          )
          put(
              R.string.shp_order_list,
              R.id.shp_myaccount_order,
          )
          put(
              R.string.shp_order_qna,
              R.id.shp_myaccount_qna,
          )
          put(
              R.string.shp_eticket,
              R.id.shp_myaccount_eticket,
          )
          put(
              R.string.shp_credit_card_management,
              R.id.shp_myaccount_creditcard,
          )
          put(
              R.string.shp_address_management,
              R.id.shp_myaccount_address,
          )
          put(
              R.string.shp_campaign_events,
              R.id.shp_myaccount_campaign_events,
          )
        }

    private val bubbleIconMap: SparseIntArray = SparseIntArray()

    fun fromDataModel(
        @StringRes titleIds: List<Int>,
        counters: List<Int>? = null,
        badgeTexts: List<String>? = null,
        bubbleRedDots: List<Boolean>? = null,
    ): ShpMyAccountControlPanelUiModel {
      val iconResIds = titleIds.map(iconMap::get)
      val viewIds = titleIds.map(viewIdMap::get)
      // Counters are padded to the title count. A null list, or one shorter than titleIds, yields
      // -1 for each missing index; for example, 3 titles with counters [5] give [5, -1, -1]. Extra
      // counters beyond the title count are dropped.
      val defCounters =
          titleIds.mapIndexed { index, _ ->
            counters?.getOrNull(index) ?: -1
          }
      val bubbleIcons = titleIds.map(bubbleIconMap::get)
      // Bubble texts and red dots are padded the same way, filling missing indices with an empty
      // string and false.
      val defBubbleTexts =
          titleIds.mapIndexed { ind, _ -> badgeTexts?.getOrNull(ind) ?: "" }
      val defBubbleRedDots =
          titleIds.mapIndexed { index, _ -> bubbleRedDots?.getOrNull(index) ?: false }
      return ShpMyAccountControlPanelUiModel(
          titleResIds  = titleIds,
          iconResIds = iconResIds,
          viewIds = viewIds,
          bubbleCounters = defCounters,
          bubbleIconIds = bubbleIcons,
          bubbleTexts = defBubbleTexts,
          bubbleRedDots = defBubbleRedDots,
      )
    }
  }

  /**
   * The id is the class name, so every instance of this model has the same id.
   */
  override val id: String = ShpMyAccountControlPanelUiModel::class.java.name

  /**
   * The payload is the new model itself; the cast throws ClassCastException if newItem is of any
   * other type.
   */
  override fun getChangePayload(newItem: ShpDiffAbleUiModel): Any {
    return newItem as ShpMyAccountControlPanelUiModel
  }

  override val viewType = R.layout.shp_listitem_myaccount_control_panel

  /**
   * Counts entries by titleResIds, since fromDataModel sizes every other list to match it.
   */
  val totalCounts: Int
    get() = titleResIds.size
}
