/*
 * Lists similar products with a title, a price string and an image loaded from its URL. A click on
 * a row goes to a weakly referenced listener with the row's current adapter position. A null data
 * list is treated as empty.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemSimilarBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProduct
import java.lang.ref.WeakReference

class SimilarProductsAdapter(private val data: List<ItemPageSimilarProduct>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the listener alive. It stays null until
     * setOnItemClickListener is called.
     */
    private var onItemClickListenerRef: WeakReference<OnItemClickListener>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null list or an out-of-range position leaves the row unbound.
        data?.getOrNull(position)?.let { product ->
            with((holder as SimilarItemViewHolder)) {
                title.text = product.title
                price.text = product.price
                imageView.load(product.imgUrl)
                // The position is read when the click happens, not when the row is bound, so it
                // follows later moves. RecyclerView reports NO_POSITION (-1) if the row is no
                // longer bound.
                holder.itemView.setOnClickListener { v ->
                    onItemClickListenerRef?.get()?.onItemClick(v, holder.bindingAdapterPosition)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SimilarItemViewHolder(parent)
    }

    fun getRecommendProductDataList(): List<ItemPageSimilarProduct>? {
        // An empty list becomes null, so callers need only one null check.
        return if (data.isNullOrEmpty()) null else data
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        // Replaces any listener set earlier.
        onItemClickListenerRef = WeakReference(listener)
    }

    class SimilarItemViewHolder private constructor(binding: ShpListitemProductitemSimilarBinding): RecyclerView.ViewHolder(binding.root) {
        val title: TextView = binding.listitemProductlistTitle
        val price: TextView = binding.listitemProductlistPrice
        val imageView: ECSuperImageView = binding.listitemProductlistImage


        constructor(parent: ViewGroup) : this(
            ShpListitemProductitemSimilarBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
