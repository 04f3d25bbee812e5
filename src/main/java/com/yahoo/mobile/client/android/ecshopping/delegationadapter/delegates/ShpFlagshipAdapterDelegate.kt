/*
 * Renders a flagship module as a row holding a horizontal nested list of flagship item cells,
 * followed by a Compose see-more card. The outer delegate creates a FlagshipViewHolder, which
 * builds the nested list, its spacing decoration and its own delegation adapter once, in its init
 * block. Binding only hands the model's item list to that nested adapter. A one-shot scroll
 * listener reports the first horizontal swipe. See-more clicks pass the card's position in the
 * nested adapter back to the constructor callback.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.ShpSeeMoreCard
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsFlagshipBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsFlagshipUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpFestivalUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

internal class ShpFlagshipAdapterDelegate(
    private val onClickSeeMoreFromCard: (position: Int) -> Unit,
    private val onFirstTimeSwipe: (shpModuleSwipeType: ShpModuleSwipeType) -> Unit
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<*>) {
        // These casts assume the delegate is only registered for flagship models, whose holders it
        // creates itself. Any other holder or model type throws ClassCastException here.
        onBindViewHolder(holder as FlagshipViewHolder, model as ShpDsFlagshipUiModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup): FlagshipViewHolder =
        FlagshipViewHolder(
            binding = ShpListitemDealsFlagshipBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            onClickSeeMoreFromCard = onClickSeeMoreFromCard
        ) {
            // This trailing lambda becomes the holder's onFirstTimeSwipe, tagging the event as
            // FLAGSHIP. Each created holder gets its own copy.
            onFirstTimeSwipe(ShpModuleSwipeType.FLAGSHIP)
        }

    fun onBindViewHolder(holder: FlagshipViewHolder, item: ShpDsFlagshipUiModel) {
        holder.bind(item)
    }

    private class FlagshipItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // For adapter positions 0, 1 and 2, the left offsets are 0, space and space, so the
            // gap appears only between cells. A view with no adapter position (-1) also gets no
            // offset.
            with(parent.getChildAdapterPosition(view)) {
                if (this > 0) {
                    outRect.left = space
                }
            }
        }
    }

    class FlagshipViewHolder(
        val binding: ShpListitemDealsFlagshipBinding,
        private val onClickSeeMoreFromCard: (position: Int) -> Unit,
        private val onFirstTimeSwipe: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        // Reports the first horizontal swipe once, then unregisters itself
        private val scrollListener: RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only horizontal movement counts. The listener removes itself before calling
                    // back, and it is added only in init, so each holder reports at most one
                    // swipe, even after being recycled.
                    if (dx != 0) {
                        recyclerView.removeOnScrollListener(this)
                        onFirstTimeSwipe()
                    }
                }
            }

        init {
            binding.rvFlagships.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

                addItemDecoration(
                    FlagshipItemDecoration(
                        space = pixelSize(R.dimen.shp_ds_listview_item_inner_horizontal_spacing)
                    )
                )
                // The nested adapter is created once per holder, and bind only swaps its data. Its
                // cell types are keyed by resource ids: a layout id for item cells and a view id
                // for the see-more card.
                adapter = ShpDelegationAdapter().apply {
                    addAdapterDelegate(
                        R.layout.shp_listitem_deals_flagship_item,
                        ShpFlagshipItemAdapterDelegate()
                    )
                    addAdapterDelegate(
                        R.id.shp_flagship_see_more,
                        FlagshipSeeMoreAdapterDelegate(onClickSeeMoreFromCard)
                    )
                }
            }

            binding.rvFlagships.addOnScrollListener(scrollListener)

            // The title color and background are read only once, when the holder is built, so a
            // later bind does not refresh them.
            applyTheme()

            eventHub(this) {
                setClickableViews(binding.watchAll)
            }

            // Registers the nested list with the listing framework, along with a state callback
            // that remembers its state, so a recycled row can restore it.
            config(this) {
                setNestedRecyclerViews(listOf(binding.rvFlagships))
                setStateCallback(buildViewHolderStateCallback {
                    rememberState(binding.rvFlagships)
                })
            }
        }

        private fun applyTheme() {
            binding.title.setTextColor(ShpFestivalUtils.getStickHeaderTextColor(itemView.context))

            val stickHeaderBackground = ShpFestivalUtils.getStickHeaderBgUrl()
            // A null or empty URL hides the background view instead of leaving it showing a stale
            // image.
            if (!stickHeaderBackground.isNullOrEmpty()) {
                binding.titleBackground.load(stickHeaderBackground)
                binding.titleBackground.visibility = View.VISIBLE
            } else {
                binding.titleBackground.visibility = View.GONE
            }
        }

        fun bind(flagshipUiModel: ShpDsFlagshipUiModel) {
            // The cast relies on the adapter set in init. The nested list receives the model's
            // item list and nothing else from the model.
            with(binding) {
                (rvFlagships.adapter as ShpDelegationAdapter).setData(flagshipUiModel.flagShipItemUiModels)
            }
        }
    }

    class FlagshipSeeMoreAdapterDelegate(
        private val onClickSeeMoreFromCard: (position: Int) -> Unit
    ) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

        override fun onCreateViewHolder(parent: ViewGroup): FlagshipSeeMoreViewHolder =
            FlagshipSeeMoreViewHolder(
                composeView = ComposeView(parent.context),
                onClickSeeMoreFromCard
            )

        /**
         * The card has no per-item data. Its content and click handler are fixed when the holder
         * is created.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
            // nothing to bind
        }

        class FlagshipSeeMoreViewHolder(
            composeView: ComposeView,
            val onClickSeeMoreFromCard: (position: Int) -> Unit
        ) : RecyclerView.ViewHolder(composeView) {

            init {
                // The theme colors are resolved from the view's context once, then converted to
                // Compose Colors and captured by the content lambda.
                val styledAttrs = getStyledAttrs(composeView.context)
                val iconHighlight = Color(styledAttrs.getColor(R.attr.shpIconHighlight))
                val textFourth = Color(styledAttrs.getColor(R.attr.shpTextFourth))

                composeView.setContent {
                    MaterialTheme {
                        ShpSeeMoreCard(textFourth, iconHighlight, Modifier.size(148.dp, 240.dp)) {
                            // bindingAdapterPosition is read at click time, so it gives the card's
                            // current position in the nested adapter. It is -1 if the holder is no
                            // longer bound.
                            onClickSeeMoreFromCard(bindingAdapterPosition)
                        }
                    }
                }
            }
        }

    }
}
