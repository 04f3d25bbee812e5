/*
 * Shows a row of brands, each with a logo and a name, using a single item layout chosen when the
 * adapter is built. The outer gallery uses it for both its list and its grid rows. The layout id
 * goes to every holder so clicks report which layout they came from. A holder gets the click
 * listener only when it is created, so setOnItemClickListener must come before rows are laid out.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class ShpFlagshipGalleryInnerAdapter(
    private val items: List<ShpBrand>?,
    @LayoutRes private val itemLayoutRes: Int
) : RecyclerView.Adapter<ShpFlagshipGalleryInnerAdapter.ViewHolder>() {

    private var itemClickListener: ShpFlagshipGalleryAdapter.OnItemClickListener? = null

    /**
     * A null brand list counts as zero rows.
     */
    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Skips binding for a null list or an out-of-range position.
        items?.getOrNull(position)?.let { item ->
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(itemLayoutRes, parent, false),
            itemLayoutRes
        ).also {
            it.setOnItemClickListener(itemClickListener)
        }
    }

    fun setOnItemClickListener(listener: ShpFlagshipGalleryAdapter.OnItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * Looks up logo and name once, when the holder is created, so every itemLayoutRes passed in
     * must contain views with both ids.
     */
    class ViewHolder(itemView: View, @LayoutRes private val layoutId: Int) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val logo: ECSuperImageView = itemView.findViewById(R.id.logo)
        private val name: TextView = itemView.findViewById(R.id.name)
        private lateinit var brand: ShpBrand
        private var itemClickListener: ShpFlagshipGalleryAdapter.OnItemClickListener? = null

        /**
         * The click handler is set only here, after brand is assigned, so onClick never reads
         * brand before it has a value.
         */
        fun bind(brand: ShpBrand) {
            this.brand = brand
            logo.load(brand.iconUrl)
            name.text = brand.title
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Skips clicks on a holder that is no longer tied to an adapter position, for example
            // while it is being removed.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.onItemClick(brand, view, layoutId, bindingAdapterPosition)
            }
        }

        fun setOnItemClickListener(listener: ShpFlagshipGalleryAdapter.OnItemClickListener?) {
            itemClickListener = listener
        }
    }
}
