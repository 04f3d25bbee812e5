/*
 * Compact rating and review count row for item cards in list pages. It hides itself when there are
 * no reviews, and the hide mode depends on the list type.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemCardReviewBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/** Simple reviews for item cards in list pages. */
class ItemCardReviewLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
  private val binding = StoItemCardReviewBinding.inflate(LayoutInflater.from(context), this, true)

  fun setReviewInfo(
      rating: Float,
      reviewCount: Int,
      viewType: ECConstants.ListViewType,
  ) {
    // A zero or negative count hides the row and leaves the star and count views with their old
    // values.
    if (reviewCount <= 0) {
      visibility = getHideType(viewType)
    } else {
      visibility = VISIBLE
      binding.reviewStarView.setReviewPoints(rating)
      // orEmpty turns a null formatted count into an empty argument for the string resource.
      binding.reviewCount.text = string(R.string.sto_review_count, reviewCount.numberStringWithComma().orEmpty())
    }
  }

  companion object {
    /**
     * Small and large list types collapse the row with GONE. Every other type uses INVISIBLE,
     * which keeps the row's space on the card.
     */
    fun getHideType(viewType: ECConstants.ListViewType): Int {
      return when (viewType) {
        ECConstants.ListViewType.LIST_VIEW_TYPE_SMALL,
        ECConstants.ListViewType.LIST_VIEW_TYPE_LARGE -> GONE

        else -> INVISIBLE
      }
    }
  }
}
