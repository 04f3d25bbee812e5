/*
 * Renders the daily-deals section header, whose appearance comes from FestivalUtils at
 * construction rather than from the bound model. The public constructor inflates the binding and
 * passes it to the private primary constructor. The init block then colors the title, loads an
 * optional background image and registers the browse-all view with eventHub. Because
 * onBindViewHolder does nothing, any item type can be bound here, and the header never changes
 * after creation.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsCategoryHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.FestivalUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class DailyDealsHeaderAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    class DailyDealsHeaderViewHolder private constructor(
        private val binding: ShpListitemDealsCategoryHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.title.setTextColor(FestivalUtils.getStickHeaderTextColor(itemView.context))
            binding.titleBackground.apply {
                val bgUrl = FestivalUtils.getStickHeaderBgUrl()
                // A null or empty URL hides the background view, and the image is loaded only when
                // the view is visible.
                visibility = if (bgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                if ( visibility == View.VISIBLE ) {
                    loadURL(bgUrl)
                }
            }
            eventHub {
                setClickableViews(binding.headerBrowseAll)
            }
        }

        constructor(parent: ViewGroup) :this(
                ShpListitemDealsCategoryHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onCreateViewHolder(parent: ViewGroup): DailyDealsHeaderViewHolder {
        return DailyDealsHeaderViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: UIModel<*>) {
        // nothing to bind
    }
}
