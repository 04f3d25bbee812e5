/*
 * Shows AI magazine collage tiles in a nested horizontal list. The delegate builds each holder
 * with a callback that already carries the AI swipe type. The holder sets up its child adapter,
 * layout manager, spacing and scroll listener once in init, and bind only replaces the child data.
 * The scroll listener reports the first sideways scroll and then detaches itself. The watch-all
 * view and the nested list are registered with eventHub and config on the holder.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsAiMagazinePicCollagesBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAiMagazinePicCollageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAiMagazinePicCollagesUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Row holding a horizontally scrolling list of AI magazine collage tiles plus a watch-all control.
 * onFirstTimeSwipe is reported with AI at most once per view holder.
 */
class ShpAiMagazinePicCollagesAdapterDelegate(
    private val onFirstTimeSwipe: (ShpModuleSwipeType) -> Unit
) : ShpAdapterDelegate<ShpAiMagazinePicCollagesUiModel, ShpAiMagazinePicCollagesAdapterDelegate.AIMagazinePicCollagesViewHolder> {

    /**
     * The lambda fixes the swipe type to AI, so the holder only calls a callback with no
     * arguments.
     */
    override fun onCreateViewHolder(parent: ViewGroup): AIMagazinePicCollagesViewHolder =
        AIMagazinePicCollagesViewHolder(parent) { onFirstTimeSwipe(ShpModuleSwipeType.AI) }

    override fun onBindViewHolder(holder: AIMagazinePicCollagesViewHolder, item: ShpAiMagazinePicCollagesUiModel) {
        holder.bind(item)
    }

    class AIMagazinePicCollagesViewHolder(parent: ViewGroup, private val onFirstTimeSwipe: () -> Unit) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_ai_magazine_pic_collages, parent, false)
    ) {
        private val binding = ShpListitemDealsAiMagazinePicCollagesBinding.bind(itemView)

        // Each holder owns its child adapter, so recycled rows never share child data.
        private val delegationAdapter = ShpDelegationAdapter().apply {
            // The child adapter has a single delegate, registered under the collage tile layout.
            addAdapterDelegate(R.layout.shp_listitem_deals_ai_magazine_pic_collage, ShpAiMagazinePicCollageAdapterDelegate())
        }

        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // RecyclerView also calls onScrolled with dx and dy of 0 after a layout change, so
                // this check keeps layouts and vertical movement from counting as a swipe.
                if (dx != 0) {
                    // Only init adds the listener, so once it is removed a recycled holder bound
                    // to new data reports no second swipe.
                    recyclerView.removeOnScrollListener(this)
                    onFirstTimeSwipe()
                }
            }
        }

        init {
            with(binding) {
                picCollages.apply {
                    // Horizontal and not reversed, so the first tile is at the start edge.
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // Tells RecyclerView that changes to the adapter's content do not change the
                    // list's own size.
                    setHasFixedSize(true)
                    adapter = delegationAdapter
                    // The spacing dimension is resolved once, when the holder is created.
                    addItemDecoration(CollageItemDecoration(pixelSize(R.dimen.shp_ds_item_spacing)))
                    addOnScrollListener(scrollListener)
                }
                // this@AIMagazinePicCollagesViewHolder is needed because inside with(binding) the
                // plain this is the binding.
                eventHub(this@AIMagazinePicCollagesViewHolder) {
                    setClickableViews(watchAll)
                }
                config(this@AIMagazinePicCollagesViewHolder) {
                    // The inner collage list is passed to setNestedRecyclerViews.
                    setNestedRecyclerViews(listOf(picCollages))
                }
            }
        }

        fun bind(uiModel: ShpAiMagazinePicCollagesUiModel) {
            // An empty banner list leaves the previous tiles in place.
            if (uiModel.fashionBanners.isNotEmpty()) {
                // The banners are converted to tile models by fromDataModel and replace the child
                // list as a whole.
                delegationAdapter.setData(ShpAiMagazinePicCollageUiModel.fromDataModel(uiModel.fashionBanners))
            }
        }
    }

    // Spacing between tiles along the horizontal axis; the first tile has no leading gap.
    private class CollageItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        /**
         * Views that have no adapter position get NO_POSITION (-1), which fails the check and gets
         * no offset.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // For tiles at positions 0, 1 and 2 the left offsets are 0, spacing and spacing, so
            // each gap sits between two tiles.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = spacing
            }
        }
    }
}
