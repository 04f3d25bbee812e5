/*
 * Wires up a store template block whose layout can hold up to four touch areas and four images.
 * Construction collects whichever of these views exist in the layout and attaches one click
 * listener to every touch area. Both lists are public, so other code can fill them in. A click
 * forwards the tapped view's String tag to the optional template listener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ShpStorePromotionPagingSource
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

@StabilityInferred(parameters = 0)
class ShpStoreTemplateViewHolder(
    convertView: View,
    templateClickListener: ShpStorePromotionPagingSource.OnStoreTemplateClickListener?,
) :
    RecyclerView.ViewHolder(convertView) {

    /**
     * Inflates the given layout from the parent, so the same holder can serve any layout that uses
     * these ids.
     */
    constructor(
        parent: ViewGroup,
        @LayoutRes layoutResId: Int,
        templateClickListener: ShpStorePromotionPagingSource.OnStoreTemplateClickListener?,
    ) : this(
        parent.inflateItemView(layoutResId),
        templateClickListener
    )

    val touchViewList: List<View>
    val imageViewList: List<ECSuperImageView>

    init {
        // A click is forwarded only when the view's tag is a non-empty String. Views with no tag,
        // a tag of another type or an empty tag do nothing.
        val listener = View.OnClickListener { view ->
            (view.tag as? String)?.let {
                if (it.length > 0) {
                    templateClickListener?.onStoreTemplateClick(it)
                }
            }
        }

        // listOfNotNull drops ids that are missing from the layout, so a layout with areas 1 and 3
        // yields a two-element list in id order.
        touchViewList = listOfNotNull(
            itemView.findViewById(R.id.store_template_touch_area1),
            itemView.findViewById(R.id.store_template_touch_area2),
            itemView.findViewById(R.id.store_template_touch_area3),
            itemView.findViewById(R.id.store_template_touch_area4)
        )
        touchViewList.forEach {
            it.throttle.setOnClickListener(listener)
        }

        // Images are collected the same way. This class never loads them itself.
        imageViewList = listOfNotNull(
            itemView.findViewById(R.id.store_template_image1),
            itemView.findViewById(R.id.store_template_image2),
            itemView.findViewById(R.id.store_template_image3),
            itemView.findViewById(R.id.store_template_image4)
        )
    }

}
