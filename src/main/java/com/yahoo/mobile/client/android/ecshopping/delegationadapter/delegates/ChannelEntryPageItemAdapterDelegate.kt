/*
 * Renders a channel entry tile that shows an image and a title, and makes the whole item view
 * clickable through eventHub. The view holder sets a festival text color and style on the title
 * when it is built. Each bind then loads the image, sets the title text, and sets the text color
 * again from the model. Unlike the single-model path of some sibling delegates, this
 * onBindViewHolder calls holder.bind directly, without AdapterDelegateDefaults.bindDefault.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsChannelEntryPageItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.ChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.FestivalUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ChannelEntryPageItemAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) =
        onBindViewHolder(holder as ChannelEntryPageItemViewHolder, model as ChannelEntryItemUiModel)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<*>) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: ChannelEntryPageItemViewHolder, item: ChannelEntryItemUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ChannelEntryPageItemViewHolder {
        return ChannelEntryPageItemViewHolder(parent)
    }

    class ChannelEntryPageItemViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_channel_entry_page_item, parent, false)
    ) {

        val binding = ShpListitemDealsChannelEntryPageItemBinding.bind(itemView)

        init {
            binding.title.apply {
                val context = itemView.context
                // This color applies only until the first bind, because bind always calls
                // setTextColor again with a color from the model.
                setTextColor(FestivalUtils.getChannelEntryTextColor(context))
                // The current typeface is kept and only the style from FestivalUtils is applied.
                // Bind never changes the typeface, so this style stays for the life of the holder.
                setTypeface(typeface, FestivalUtils.getChannelEntryTextStyle())
            }

            eventHub {
                setClickableViews(itemView)
            }
        }

        fun bind(channelEntryItem: ChannelEntryItemUiModel) {
            binding.image.load(channelEntryItem.imageUrl)
            binding.title.apply {
                text = channelEntryItem.title
                // The shpTextPrimary theme attribute is resolved to a color resource id. That id
                // is passed to parseColorSafely along with the context and the model's textColor
                // string.
                setTextColor(
                    ECColorUtils.parseColorSafely(
                        channelEntryItem.textColor,
                        context,
                        context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
                    )
                )
            }
        }
    }
}
