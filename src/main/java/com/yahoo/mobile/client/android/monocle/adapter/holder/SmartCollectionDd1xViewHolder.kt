/*
 * Holds the views of one smart-collection item in a RecyclerView and registers that item with
 * eventHub. The holder inflates its own item view into parent from the layout id passed in. Its
 * background, photo block, hint and title are looked up lazily on first read and then cached.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class SmartCollectionDd1xViewHolder(layoutResId: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(layoutResId)) {

    /**
     * All four views are non-null, so any layoutResId passed in must define all four ids.
     */
    val background: MNCUriImageView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background)
    }
    internal val photoBlockView: PhotoBlock by lazy {
      itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images)
    }
    val hintTextView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint)
    }
    val titleTextView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name)
    }

    init {
        eventHub(this) {
            setClickableViews(itemView)
        }
    }
}
