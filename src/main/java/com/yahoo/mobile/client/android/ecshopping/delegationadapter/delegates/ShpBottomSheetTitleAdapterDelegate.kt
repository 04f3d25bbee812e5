/*
 * Shows a bottom sheet title row in a RecyclerView. The delegate inflates a ViewHolder from the
 * title layout. On bind it casts the generic holder and model, and the holder writes the model's
 * title into its title view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetTitleBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBottomSheetTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

class ShpBottomSheetTitleAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {
    /**
     * The casts are unchecked, so a holder or model of any other type throws ClassCastException;
     * only ShpBottomSheetTitleUiModel rows may be routed here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<*>) =
            onBindViewHolder(holder as ViewHolder, model as ShpBottomSheetTitleUiModel)

    override fun onCreateViewHolder(parent: ViewGroup) = ViewHolder(parent)

    fun onBindViewHolder(holder: ViewHolder, item: ShpBottomSheetTitleUiModel) {
        holder.bind(item)
    }

    /**
     * Nested rather than inner, so the holder keeps no reference to the delegate.
     */
    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_bottom_sheet_title, parent, false))
    {
        private val binding = ShpListitemBottomSheetTitleBinding.bind(itemView)

        fun bind(item: ShpBottomSheetTitleUiModel) {
            binding.title.text = item.title
        }
    }
}
