/*
 * Short review list on the item page. A RecyclerView is given a vertical layout manager, item
 * decoration and a paging adapter in init. updateReviewData pushes a fixed list into the adapter,
 * shows or hides the show-all button and shows the layout. Callers get the recycler view and
 * button through properties to wire further behaviour.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemPageReviewLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.MyReviews
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoReviewListingDataAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Simple review layout in Item page. */
class ItemPageReviewLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
  private val binding = StoItemPageReviewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
  private val reviewAdapter: StoReviewListingDataAdapter = StoReviewListingDataAdapter()
  // Main-thread coroutine scope, used because submitData is a suspend function.
  private val mainScope = MainScope()

  init {
    binding.productReviewsRecyclerView.run {
      layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
      addItemDecoration(ProductReviewsItemDecoration())
      adapter = reviewAdapter
    }
  }

  fun updateReviewData(reviewData: MyReviews?, reviewLimit: Int) {
    val reviewList = reviewData?.review
    // A null review list hides the whole layout and leaves the adapter's earlier items in place.
    // An empty list is not null, so the layout is still shown.
    if (reviewList == null) {
      visibility = GONE
      return
    }

    // Main.immediate runs the block at once when already on the main thread. PagingData.from wraps
    // the fixed list, so no further pages load.
    mainScope.launch(Dispatchers.Main.immediate) { reviewAdapter.submitData(PagingData.from(reviewList)) }

    // A null total counts as 0, and the comparison is strict. With a limit of 3, a total of 25
    // shows the button and a total of 3 hides it.
    binding.btnShowAllReviews.visibility = if ((reviewData?.total ?: 0) > reviewLimit) VISIBLE else GONE
    visibility = VISIBLE
  }

  /**
   * Review row clicks reach [listener] through the list adapter's event hub, with the id of the
   * clicked view; a later call replaces the earlier listener.
   */
  fun setOnReviewClickedListener(listener: OnClickViewHolderListener<StoReviewViewHolder>) {
    reviewAdapter.configuration.eventHub.run {
      clearClickListeners()
      setOnClickListener(StoReviewViewHolder::class.java) { event ->
        listener.onViewHolderClicked(event.holder as StoReviewViewHolder, event.view.id)
      }
    }
  }

  // Both properties return the binding views on each read, so callers always get the same inflated
  // instances.
  val clickableRecycleViews: RecyclerView
    get() = binding.productReviewsRecyclerView

  val showAllReviewsButton: View
    get() = binding.btnShowAllReviews
}
