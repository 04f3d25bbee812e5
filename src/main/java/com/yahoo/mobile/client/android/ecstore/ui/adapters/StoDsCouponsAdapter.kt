/*
 * Displays CouponFeed entries through ListAdapter, matching rows by couponId so that a coupon
 * whose fields changed is updated in place. A caller that only needs to flip a coupon's received
 * state can notify the item with an UpdateCouponReceiveStatePayload. The three-argument bind then
 * updates only that state instead of rebinding the whole coupon.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.models.CouponFeed
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsCouponViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class StoDsCouponsAdapter : ListAdapter<CouponFeed, StoDsCouponViewHolder>(
    diffCallback
), ConfigurableAdapter by DefaultConfigurableAdapter() {

  /**
   * Partial-update payload read only by the payload overload of onBindViewHolder; withAnimation is
   * passed straight to the holder.
   */
  class UpdateCouponReceiveStatePayload(
      val isReceived: Boolean,
      val withAnimation: Boolean
  )

  companion object {
    private val diffCallback = object : DiffUtil.ItemCallback<CouponFeed>() {
      override fun areItemsTheSame(oldItem: CouponFeed, newItem: CouponFeed): Boolean {
        // Example: a coupon with couponId "A" that goes from not received to received matches as
        // the same item, and the differing contents make it a change at that position rather than
        // a remove and insert.
        return oldItem.couponId == newItem.couponId
      }

      override fun areContentsTheSame(oldItem: CouponFeed, newItem: CouponFeed): Boolean {
        return oldItem == newItem
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoDsCouponViewHolder {
    return StoDsCouponViewHolder(parent).also { configuration.applyTo(it) }
  }

  override fun onBindViewHolder(holder: StoDsCouponViewHolder, position: Int) {
    val data = getItem(position) ?: return

    setData(holder, position, data)

    holder.bindTo(data)
  }

  override fun onBindViewHolder(
      holder: StoDsCouponViewHolder,
      position: Int,
      payloads: MutableList<Any>
  ) {
    // RecyclerView passes an empty list when no payload was given, including changes found by the
    // diff, since the callback defines no change payload, so this falls back to a full bind.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position)
    } else {
      // Payloads are applied in order. Any that are not UpdateCouponReceiveStatePayload are
      // ignored and do not trigger a full rebind.
      payloads.forEach {
        if (it is UpdateCouponReceiveStatePayload) {
          holder.updateReceivedState(it.isReceived, it.withAnimation)
        }
      }
    }
  }

}
