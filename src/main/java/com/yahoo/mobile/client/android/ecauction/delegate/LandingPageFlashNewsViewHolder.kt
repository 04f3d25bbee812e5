/*
 * Holds a ViewFlipper that cycles through one inflated row per flash-news entry, using the
 * switch-in and switch-out animations set at construction. bindData only appends rows, so callers
 * check viewCount and call clear before binding again; stopFlipping halts the cycle.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.internal.FlashNewsUIModule
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class LandingPageFlashNewsViewHolder(
    itemView: View,
    private var landingPageListener: LandingPageFlashNewsEventListener,
) :
    AucLandingPageAdapter.LandingPageViewHolder(itemView) {

    private val flashNewsVf: ViewFlipper = itemView.findViewById<ViewFlipper>(R.id.vf_news).apply {
        setInAnimation(
            context,
            R.anim.auc_landing_notify_module_switch_in
        )
        setOutAnimation(
            context,
            R.anim.auc_landing_notify_module_switch_out
        )
    }

    fun bindData(data: FlashNewsUIModule) {
        // Each row is inflated against the flipper so it gets the flipper's layout params, then
        // added explicitly, because attachToRoot is false.
        data.dataModel.forEach { flashNews ->
            LayoutInflater.from(flashNewsVf.context).inflate(
                R.layout.auc_landing_page_cms_flash_news_item,
                flashNewsVf,
                false
            ).also { view ->
                view.findViewById<TextView>(R.id.tv_landing_page_cms_flash_news_item_news)
                    .apply {
                        text = flashNews.title
                        // Each row's listener captures its own entry, so a tap reports that
                        // entry's link and title.
                        setOnClickListener {
                            landingPageListener.onFlashNewsClicked(
                                flashNews.link,
                                flashNews.title
                            )
                        }
                    }
                view.findViewById<ECSuperImageView>(R.id.iv_landing_page_cms_flash_news_item_icon)
                    .apply {
                        // The icon is shown and loaded only for a non-null, non-empty URL;
                        // otherwise it is hidden and the row shows text alone.
                        if (flashNews.iconUrl.isNullOrEmpty().not()) {
                            isVisible = true
                            load(flashNews.iconUrl)
                        } else {
                            isVisible = false
                        }
                    }
                // Rows are appended in dataModel order, which is the order the flipper shows them.
                flashNewsVf.addView(view)
            }
        }
    }

    fun clear() {
        // Removing every child makes viewCount return zero, which the delegate takes as the signal
        // to bind again.
        flashNewsVf.removeAllViews()
    }

    fun stopFlipping() {
        flashNewsVf.stopFlipping()
    }

    fun viewCount(): Int {
        return flashNewsVf.childCount
    }
}
