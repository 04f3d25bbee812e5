/*
 * Shows a single Jetpack Compose "see more" card as a RecyclerView ListAdapter row. Each view
 * holder composes its content once, when it is created, using colors from the context's theme
 * attributes. Binding therefore does nothing. A tap passes the holder's bindingAdapterPosition to
 * onClickSeeMoreFromCard. The differ treats all items as equal, so a new list only adds or removes
 * cards.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.ShpSeeMoreCard
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsCouponsAdapterDelegate.DsCouponSeeMore
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpDsCouponsSeeMoreAdapter(
    private val onClickSeeMoreFromCard: (rootAdapterPosition: Int) -> Unit
) : ListAdapter<DsCouponSeeMore, ShpDsCouponsSeeMoreAdapter.DsCouponsSeeMoreViewHolder>(differ) {

    /**
     * The card does not depend on the item, since its content was fixed in the holder's init.
     */
    override fun onBindViewHolder(holder: DsCouponsSeeMoreViewHolder, position: Int) {
        // nothing to bind
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DsCouponsSeeMoreViewHolder {
        return ComposeView(parent.context).let { composeView ->
            DsCouponsSeeMoreViewHolder(
                composeView = composeView,
                onClickSeeMoreFromCard = onClickSeeMoreFromCard
            )
        }
    }

    class DsCouponsSeeMoreViewHolder(
        composeView: ComposeView,
        val onClickSeeMoreFromCard: (rootAdapterPosition: Int) -> Unit
    ) : RecyclerView.ViewHolder(composeView) {

        /**
         * Colors are resolved once per holder from the view's context, so the card keeps the theme
         * it was created under.
         */
        init {
            val styledAttrs = composeView.context.getStyledAttrs()
            val iconHighlight =
                Color(styledAttrs.getColor(R.attr.shpIconHighlight))
            val textFourth =
                Color(styledAttrs.getColor(R.attr.shpTextFourth))
            composeView.setContent {
                MaterialTheme {
                    ShpSeeMoreCard(
                        textColor = textFourth,
                        buttonColor = iconHighlight,
                        modifier = Modifier.width(148.dp)
                    ) {
                        // The position is read at tap time. It is this holder's position within
                        // this adapter and is passed on as given.
                        onClickSeeMoreFromCard(bindingAdapterPosition)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Since every old item matches every new one, submitting a list of the same size changes
         * nothing. Only a change in size inserts or removes cards.
         */
        private val differ: DiffUtil.ItemCallback<DsCouponSeeMore> =
            object : DiffUtil.ItemCallback<DsCouponSeeMore>() {
                override fun areItemsTheSame(oldItem: DsCouponSeeMore, newItem: DsCouponSeeMore): Boolean {
                    return true
                }

                override fun areContentsTheSame(oldItem: DsCouponSeeMore, newItem: DsCouponSeeMore): Boolean {
                    return true
                }
            }
    }
}
