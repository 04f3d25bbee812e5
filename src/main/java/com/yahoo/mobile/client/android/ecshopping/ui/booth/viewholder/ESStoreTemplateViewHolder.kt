/*
 * Holds up to four clickable touch areas and four images for a layout the caller chooses, so one
 * holder class serves several template layouts. Each list keeps only the views the layout actually
 * contains. Touch areas open the link stored as their tag. The holder exposes both lists without
 * binding them itself.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ESStorePromotionPagingSource
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

class ESStoreTemplateViewHolder : RecyclerView.ViewHolder {

    val touchViewList: List<View>
    val imageViewList: List<URLImageView>


    /**
     * Inflates the given layout into the parent, then delegates to the view-based constructor.
     */
    constructor(parent: ViewGroup, @LayoutRes layoutRes: Int, listener: ESStorePromotionPagingSource.OnStoreTemplateClickListener?) : this(
            parent.inflateItemView(layoutRes),
            listener
    )

    constructor(convertView: View, listener: ESStorePromotionPagingSource.OnStoreTemplateClickListener?) : super(convertView) {
        // One listener is shared by all touch areas; a tag that is not a String, or is empty, is
        // ignored.
        val templateClickListener = View.OnClickListener { v ->
            val link = v.tag as? String ?: return@OnClickListener
            if(link.isNotEmpty()) {
                listener?.onStoreTemplateClick(link)
            }
        }
        // listOfNotNull drops ids the layout lacks; for example, a layout with only areas 1 and 2
        // yields a two-entry list.
        touchViewList = listOfNotNull<View>(
                itemView.findViewById(R.id.store_template_touch_area1),
                    itemView.findViewById(R.id.store_template_touch_area2),
                itemView.findViewById(R.id.store_template_touch_area3),
                itemView.findViewById(R.id.store_template_touch_area4)

        ).also {
            // Clicks are routed through the wrapper returned by getThrottle rather than set
            // directly on the view.
            it.forEach { touchView ->
                touchView.getThrottle().setOnClickListener(templateClickListener)
            }
        }
        // Filtered the same way, so this list and the touch list can differ in length if the
        // layout has unequal counts.
        imageViewList = listOfNotNull<URLImageView>(
            itemView.findViewById(R.id.store_template_image1),
            itemView.findViewById(R.id.store_template_image2),
            itemView.findViewById(R.id.store_template_image3),
            itemView.findViewById(R.id.store_template_image4)
        )
    }
}
