/*
 * Lists shipment campaign descriptions as rows, each showing its description text and a promotion
 * tag, and reports taps back through EventListener. The adapter passes its listener to every
 * holder it creates. On bind it stores the position and CampaignDesc on the holder with setData.
 * The holder's throttled click handler reads that stored data back. A row that has never been
 * bound therefore reports nothing when tapped.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucProductShipmentPromotionItemBinding
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.getShipmentCampaignConstrainPromoTagSpec
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

@StabilityInferred(parameters = 0)
class AucShipmentPromotionsAdapter(
    private val campaignDescList: List<CampaignDesc>,
    private val listener: EventListener
) : RecyclerView.Adapter<AucShipmentPromotionsAdapter.ShipmentPromotionViewHolder>() {

  /**
   * Receives the CampaignDesc of the row that was tapped.
   */
  interface EventListener {
    fun onShipmentPromotionClicked(campaignDesc: CampaignDesc)
  }

  override fun getItemCount(): Int = campaignDescList.size

  override fun onBindViewHolder(holder: ShipmentPromotionViewHolder, position: Int) {
    val desc = campaignDescList[position]
    holder.setData(position, desc)
    holder.bindTo(desc)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipmentPromotionViewHolder {
    return ShipmentPromotionViewHolder(parent, listener)
  }

  @StabilityInferred(parameters = 0)
  class ShipmentPromotionViewHolder(
      private val binding: AucProductShipmentPromotionItemBinding,
      eventListener: EventListener?
  ) :
      RecyclerView.ViewHolder(binding.root) {

    init {
      // The click reads the item stored by setData in onBindViewHolder. If the stored data is not
      // a CampaignDesc, or the listener is null, the tap does nothing.
      itemView.getThrottle().setOnClickListener {
        (getConfiguration().data as? CampaignDesc)
            ?.let { eventListener?.onShipmentPromotionClicked(it) }
      }
    }

    fun bindTo(campaignDesc: CampaignDesc) {
      binding.tvCampaignDesc.text = campaignDesc.description
      val context = ECSuperEnvironment.context
      // The tag spec comes from the app-wide context and not from the row's data, so every row
      // gets a spec from the same call.
      binding.tagCampaignTitle.spec = context.getShipmentCampaignConstrainPromoTagSpec()
    }

    /**
     * Inflates the row layout without attaching it to parent, because RecyclerView attaches item
     * views itself.
     */
    constructor(parent: ViewGroup, eventListener: EventListener?) :
        this(
            AucProductShipmentPromotionItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false),
            eventListener
        )
  }
}
