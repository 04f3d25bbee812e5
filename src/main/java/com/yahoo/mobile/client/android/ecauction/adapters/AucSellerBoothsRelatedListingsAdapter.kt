/*
 * Shows a fixed list of products as simple product cards in a RecyclerView. The adapter gets its
 * configuration behaviour from DefaultConfigurableAdapter by delegation. Each new holder has that
 * configuration applied once. Each bind stores the position and product on the holder before
 * filling the card. Clicks on the item view are registered with the event hub in the holder's
 * init.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.util.extension.formattedPriceDesc
import com.yahoo.mobile.client.android.libs.ecmix.ui.SimpleProductCardView
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

@StabilityInferred(parameters = 0)
class AucSellerBoothsRelatedListingsAdapter(
  private val items: List<MNCProduct>
) : RecyclerView.Adapter<AucSellerBoothsRelatedListingsAdapter.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = items[position]
    // setData records the position and product on the holder for the listing library, and bindTo
    // only fills the card view.
    holder.setData(position, item)
    holder.bindTo(item)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val holder = ViewHolder(parent)
    // Configuration is applied once, when a holder is created, and not again on later binds of
    // that holder.
    configuration.applyTo(holder)
    return holder
  }

  /**
   * Wraps a SimpleProductCardView whose root view serves as the item view.
   */
  @StabilityInferred(parameters = 0)
  class ViewHolder private constructor(private val simpleProductCardView: SimpleProductCardView) :
      RecyclerView.ViewHolder(simpleProductCardView.rootView) {
    init {
      eventHub(this) {
        setClickableViews(itemView)
      }
    }

    fun bindTo(product: MNCProduct) {
      // A missing image URL becomes an empty string, and HTML entities in the title are decoded
      // before display.
      val simpleProduct = SimpleProductCardView.SimpleProduct(
          product.id,
          product.getDefaultImageUrl() ?: "",
          product.getTitle().decodeHtmlText(),
          product.formattedPriceDesc()
      )
      simpleProductCardView.bindTo(simpleProduct)
    }

    /**
     * The public entry point builds the card from the parent's context; the private constructor
     * only receives the finished card.
     */
    constructor(parent: ViewGroup) : this(
        SimpleProductCardView(parent.context)
    )
  }
}
