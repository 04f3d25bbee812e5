/*
 * Shows a possibly null list of brand stores as rows, each inflated from a layout id chosen by the
 * caller and filled with a logo image and a title. The click listener stored on the adapter is
 * copied into each ViewHolder only when that holder is created, so it must be set before the list
 * first lays out. A later call does not reach holders that already exist. A click reports the
 * store, the clicked view, the layout id and the bound position.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class FlagshipStoreGalleryInnerAdapter(
    private val items: List<ECBrandStore>?,
    @LayoutRes private val itemLayoutRes: Int
) : RecyclerView.Adapter<FlagshipStoreGalleryInnerAdapter.ViewHolder>() {

    /**
     * Read only in onCreateViewHolder, so changing it later affects only holders created after the
     * change.
     */
    private var itemClickListener: FlagshipStoreGalleryAdapter.OnItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list or an out-of-range position binds nothing, and the recycled holder keeps
        // whatever it showed before.
        items?.getOrNull(position)?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        LayoutInflater.from(parent.context).inflate(itemLayoutRes, parent, false).let {
            ViewHolder(it, itemLayoutRes)
        }.apply {
            setOnItemClickListener(itemClickListener)
        }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int =
        items?.size ?: 0

    fun setOnItemClickListener(itemClickListener: FlagshipStoreGalleryAdapter.OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    class ViewHolder(itemView: View, @LayoutRes private val layoutId: Int) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private var itemClickListener: FlagshipStoreGalleryAdapter.OnItemClickListener? = null

        /**
         * Assigned in bind, which is also where the click listener is attached, so onClick never
         * runs before this is set.
         */
        private lateinit var brandStore: ECBrandStore

        private val logo: ECSuperImageView = itemView.findViewById(R.id.logo)
        private val name: TextView = itemView.findViewById(R.id.name)

        fun bind(brandStore: ECBrandStore) {
            this.brandStore = brandStore
            logo.load(brandStore.iconUrl)
            name.text = brandStore.title

            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // A click that arrives while the holder has no adapter position, for example during a
            // removal animation, is dropped.
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                itemClickListener?.onItemClick(brandStore, v, layoutId, it)
            }
        }

        fun setOnItemClickListener(itemClickListener: FlagshipStoreGalleryAdapter.OnItemClickListener?) {
            this.itemClickListener = itemClickListener
        }
    }
}
