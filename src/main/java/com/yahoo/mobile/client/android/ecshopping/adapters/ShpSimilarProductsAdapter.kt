/*
 * Shows the similar products of an item page as rows with title, price and image. Clicks go to a
 * weakly held listener with the holder's current adapter position. Rows read the constructor list
 * directly, so that list is the only data source.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemSimilarBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import java.lang.ref.WeakReference

/**
 * The similar products of an item page; a null list is shown as empty.
 */
class ShpSimilarProductsAdapter(
    private val data: List<ShpItemPageSimilarProduct>?
) : RecyclerView.Adapter<ShpSimilarProductsAdapter.SimilarItemViewHolder>() {

    /**
     * Null until a listener is set; a tap before that, or after the listener is collected, does
     * nothing.
     */
    private var onItemClickListenerRef: WeakReference<OnItemClickListener>? = null

    /**
     * Both a null list and an empty one come back as null, so callers check only for null.
     */
    val recommendProductDataList: List<ShpItemPageSimilarProduct>?
        get() = if (data.isNullOrEmpty()) null else data

    /**
     * The listener is held weakly, so it must be kept alive elsewhere.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListenerRef = WeakReference(listener)
    }

    /**
     * Zero for a null list, matching what onBindViewHolder can reach.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimilarItemViewHolder =
        SimilarItemViewHolder(ShpListitemProductitemSimilarBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SimilarItemViewHolder, position: Int) {
        // A position past the end leaves the holder unbound, with no click listener set.
        val product = data?.getOrNull(position) ?: return
        with(holder.binding) {
            listitemProductlistTitle.text = product.title
            listitemProductlistPrice.text = product.price
            listitemProductlistImage.load(product.imgUrl)
        }
        // Read at click time, so the position stays correct after items move.
        holder.itemView.setOnClickListener { v ->
            onItemClickListenerRef?.get()?.onItemClick(v, holder.bindingAdapterPosition)
        }
    }

    class SimilarItemViewHolder(val binding: ShpListitemProductitemSimilarBinding) : RecyclerView.ViewHolder(binding.root)
}
