/*
 * Renders the new-arrivals-from-sellers section of the landing page with Jetpack Compose inside a
 * RecyclerView row. onCreateViewHolder wraps a ComposeView in a light themed context and passes
 * it, with the listener, to NewArrivalsViewHolder. onBindViewHolder hands the module to bindData.
 * bindData sets composable content that sends item clicks and view-all clicks back to the
 * listener.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.composable.LandingNewArrivalsFromSellerScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageNewArrivalsFromFavoriteSellersBinding
import com.yahoo.mobile.client.android.ecauction.models.ECHit
import com.yahoo.mobile.client.android.ecauction.models.internal.NewArrivalsUIModule
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class LandingPageNewArrivalsFromSellersDelegate(
    private val listener: OnNewArrivalItemClickListener
) : AucLandingPageAdapter.LandingPageAdapterDelegate<NewArrivalsUIModule> {

    /**
     * Implemented by the host to handle taps on a product tile and on the view-all action.
     */
    interface OnNewArrivalItemClickListener {
        fun onNewArrivalItemClicked(mncProduct: MNCProduct, adapterPosition: Int)
        fun onViewAllClicked()
    }

    /**
     * The theme wrapper gives the ComposeView the light Monocle style whatever the parent's theme
     * is, which matches darkTheme = false in bindData.
     */
    override fun onCreateViewHolder(parent: ViewGroup): AucLandingPageAdapter.LandingPageViewHolder {
        return NewArrivalsViewHolder(
            ComposeView(
                ContextThemeWrapper(parent.context, R.style.Theme_ECAuction_Monocle_Light)
            ), listener
        )

    }

    override fun onBindViewHolder(
        item: NewArrivalsUIModule,
        holder: RecyclerView.ViewHolder
    ) {
        // A holder of any other type is skipped without error, so nothing is bound to it.
        if (holder is NewArrivalsViewHolder) {
            holder.bindData(item)
        }
    }

    override fun onDataRefreshing() {

    }

    override fun onViewAttachedToWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {

    }

    /**
     * Binds a list of hits into the tile layout of the holder.
     */
    interface OnBindViewHolderDelegate {
        fun bind(item: List<ECHit>, viewHolder: ViewHolder)
    }

    /**
     * Holds the tile layouts for one to five hits.
     */
    class ViewHolder(val binding: AucLandingPageNewArrivalsFromFavoriteSellersBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * These are read once from the binding when the holder is built, one container per tile
         * count from one to five.
         */
        val singleBinding = binding.newArrivalsSingleItemContainer
        val doubleBinding = binding.newArrivalsDoubleItemsContainer
        val tripleBinding = binding.newArrivalsTripleItemContainer
        val quadrupleBinding = binding.newArrivalsQuadrupleItemContainer
        val quintupleBinding = binding.newArrivalsQuintupleItemContainer
    }

    class NewArrivalsViewHolder(private val composeView: ComposeView, private val listener: OnNewArrivalItemClickListener) :
        AucLandingPageAdapter.LandingPageViewHolder(composeView) {
        fun bindData(item: NewArrivalsUIModule) {
            // Each bind calls setContent again and replaces the previous content, so a recycled
            // holder shows only the latest module.
            composeView.setContent {
                AuctionTheme(darkTheme = false) {
                    LandingNewArrivalsFromSellerScreen(
                        uiModule = item,
                        onItemClick = { product, position ->
                            listener.onNewArrivalItemClicked(product, position)
                        }, onViewAllClick = {
                            listener.onViewAllClicked()
                        }
                    )
                }
            }
        }
    }
}
