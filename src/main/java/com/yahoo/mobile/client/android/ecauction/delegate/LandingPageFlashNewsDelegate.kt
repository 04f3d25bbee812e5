/*
 * Fills a single flash-news flipper holder and keeps a weak reference to the holder it last
 * created or saw attached. Bind, refresh and detach act through that reference rather than the
 * holder argument, so they reach only that one holder and do nothing once it has been collected. A
 * refresh empties the flipper, which lets the next bind fill it again.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.internal.FlashNewsUIModule
import java.lang.ref.WeakReference

class LandingPageFlashNewsDelegate(private val landingPageFlashNewsEventListener: LandingPageFlashNewsEventListener) : AucLandingPageAdapter.LandingPageAdapterDelegate<FlashNewsUIModule> {

    /**
     * Weak, so the delegate does not keep a discarded holder's views alive.
     */
    private var viewHolderWeakRef: WeakReference<LandingPageFlashNewsViewHolder>? = null

    override fun onCreateViewHolder(parent: ViewGroup): AucLandingPageAdapter.LandingPageViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.auc_landing_page_cms_flash_news,
                parent,
                false
            )
        return LandingPageFlashNewsViewHolder(itemView, landingPageFlashNewsEventListener).also {
            viewHolderWeakRef = WeakReference(it)
        }
    }

    override fun onBindViewHolder(item: FlashNewsUIModule, holder: RecyclerView.ViewHolder) {
        // Populate the flipper only once; it is emptied again on data refresh
        viewHolderWeakRef?.get()?.apply {
            // bindData only appends, so this check prevents duplicates: with three news items the
            // first bind adds three children, and later binds see three and skip.
            if (viewCount() == 0) {
                bindData(item)
            }
        }
    }

    override fun onDataRefreshing() {
        viewHolderWeakRef?.get()?.also {
            it.clear()
        }
    }

    override fun onViewAttachedToWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {
        if (holder is LandingPageFlashNewsViewHolder) {
            // Points the reference at a holder that is attached again after recycling.
            viewHolderWeakRef = WeakReference(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {
        viewHolderWeakRef?.get()?.also {
            // Stops the referenced holder's flipper, whichever holder is being detached.
            it.stopFlipping()
        }
    }
}
