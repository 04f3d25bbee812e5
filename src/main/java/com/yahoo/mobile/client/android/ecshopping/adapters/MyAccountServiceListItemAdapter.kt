/*
 * Acts as the delegate that renders ServiceListItemUiModel rows inside a delegation-based list.
 * The generic onBindViewHolder casts its arguments and forwards them to the typed overload. The
 * holder inflates its layout, registers its root with eventHub as a clickable view, and sizes the
 * row by whether a subtitle is present.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountServiceListItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ServiceListItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class MyAccountServiceListItemAdapter : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // Both casts assume the delegation adapter sends only this delegate's holder and model
        // type here. Anything else throws ClassCastException.
        onBindViewHolder(holder as MyAccountServiceListItemViewHolder, model as ServiceListItemUiModel)
    }

    fun onBindViewHolder(
        holder: MyAccountServiceListItemViewHolder,
        item: ServiceListItemUiModel
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MyAccountServiceListItemViewHolder =
        MyAccountServiceListItemViewHolder(parent)

    class MyAccountServiceListItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_myaccount_service_list_item,
            parent,
            false
        )
    ) {
        private val binding = ShpListitemMyaccountServiceListItemBinding.bind(itemView)

        init {
            // The whole row is reported as clickable
            eventHub {
                setClickableViews(
                    binding.root
                )
            }
        }

        fun bind(uiModel: ServiceListItemUiModel) {
            // The height is reset on every bind because holders are recycled between rows with and
            // without a subtitle. For an empty subtitle the row is 44dp, converted to pixels, and
            // the subtitle is GONE. For a non-empty subtitle the row is 60dp and the subtitle is
            // visible.
            binding.root.layoutParams = binding.root.layoutParams.apply {
                height = ViewUtils.dpToPx(
                    if (uiModel.subTitle.isEmpty()) {
                        44f
                    } else {
                        60f
                    }
                )
            }
            binding.title.text = uiModel.title
            binding.subtitle.apply {
                text = uiModel.subTitle
                visibility = if (uiModel.subTitle.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
