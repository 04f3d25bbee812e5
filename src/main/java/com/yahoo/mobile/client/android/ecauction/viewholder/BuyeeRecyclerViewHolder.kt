/*
 * Binds one BuyeeItem into a RecyclerView row with its image, Japanese title and two prices, and
 * forwards throttled row clicks to the listener. The views are looked up lazily. bindData fills
 * them and then stores the item that the click subscription made in init reads.
 */
package com.yahoo.mobile.client.android.ecauction.viewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.base.extension.getNumberStringWithComma
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import java.util.Locale

class BuyeeRecyclerViewHolder(
    itemView: View,
    listener: LandingPageBuyeeDelegate.BuyeeRecycleViewListener?
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup runs on first access, which is the first bindData call, and the result is cached
     * for the holder's lifetime.
     */
    private val imageIv by lazy { itemView.findViewById<UriImageView>(R.id.iv_image) }
    private val titleTv by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
    private val priceJpyTv by lazy { itemView.findViewById<TextView>(R.id.tv_current_jpy_price) }
    private val priceTwdTv by lazy { itemView.findViewById<TextView>(R.id.tv_current_twd_price) }

    private var buyeeItem: BuyeeItem? = null

    init {
        // Clicks are throttled by FastClickUtils; the listener reads buyeeItem at click time, so it
        // gets whatever the latest bindData stored, or null before the first bind.
        FastClickUtils.fastClicks(itemView).subscribe {
            listener?.onBuyeeItemClicked(buyeeItem, adapterPosition)
        }
    }

    fun bindData(buyeeItem: BuyeeItem) {
        imageIv.loadUri(buyeeItem.image)
        titleTv.text = buyeeItem.titleJp
        priceJpyTv.text = String.format(
            Locale.getDefault(),
            "¥%s", buyeeItem.currentPriceJp.getNumberStringWithComma()
        )
        // The second price comes from currentPrice rather than currentPriceJp and is wrapped in
        // parentheses after a dollar sign.
        priceTwdTv.text = String.format(
            Locale.getDefault(),
            "($%s)", buyeeItem.currentPrice.getNumberStringWithComma()
        )
        // This is stored after the views are updated. A click passes it with adapterPosition,
        // which is RecyclerView.NO_POSITION (-1) while the holder is not bound to a position.
        this.buyeeItem = buyeeItem
    }
}
