/*
 * A rounded card that shows either a CMS live banner or a socket event message saying a user added
 * an item to the cart or placed an order. setCmsData shows the CMS title and image and makes a tap
 * pass the banner link to the listener. Both socket setters hide the CMS text, load the given
 * image and show the username with a message row. Each setter returns without touching the views
 * when its input fails its check, so the earlier content stays in place.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveBannerLayoutBinding
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class LiveBannerCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = androidx.cardview.R.attr.cardViewStyle
) : CardView(context, attrs, defStyleAttr) {

    private val binding = AucLiveBannerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The corner radius comes from a dimension resource; corner overlap prevention is turned
        // off so CardView does not inset the content for the rounded corners.
        setRadius(pixelSize(R.dimen.auc_border_corner).toFloat())
        preventCornerOverlap = false
    }

    fun setCmsData(data: ECCmsLiveBanner?, listener: LiveBannerEventListener?) {
        // Null data leaves the card as it was, with no background or click listener set.
        if (data == null) {
            return
        }

        setCardBackgroundColor(color(R.color.auc_transparent_80_white))
        binding.root.setOnClickListener {
            listener?.onLiveBannerClick(data.link)
        }

        binding.tvCmsText.apply {
            text = data.title
            visibility = View.VISIBLE
        }

        binding.ivImage.load(
            url = data.img
        )
    }

    /**
     * A user added an item to the cart
     */
    fun setSocketAddedToCartData(username: String, imageUrl: String?) {
        // An empty username leaves the card unchanged.
        if (username.isEmpty()) {
            return
        }

        binding.tvCmsText.apply {
            // Only the CMS text is hidden; a root click listener set earlier by setCmsData stays
            // active.
            visibility = View.GONE
        }

        binding.ivImage.load(
            url = imageUrl
        )

        binding.tvSocketMsgTopic.apply {
            text = username
        }

        binding.tvSocketMsgCotent.apply {
            setText(R.string.auc_live_socket_message_add_to_cart)
        }

        binding.llSocketMsg.visibility = View.VISIBLE
    }

    /**
     * Buyer purchases
     */
    fun setSocketOrderCreatedData(username: String, imageUrl: String?, dealPrice: Int) {
        // Returns on an empty username or a negative price; a price of 0 still passes and is
        // shown.
        if (username.isEmpty() || dealPrice < 0) {
            return
        }

        binding.tvCmsText.apply {
            visibility = View.GONE
        }

        binding.ivImage.load(
            url = imageUrl
        )

        binding.tvSocketMsgTopic.apply {
            text = username
        }

        binding.tvSocketMsgCotent.apply {
            // If price() returns null, an empty string is passed into the format string in its
            // place.
            text = string(R.string.auc_live_socket_message_order_created, dealPrice.price().orEmpty())
        }

        binding.llSocketMsg.visibility = View.VISIBLE
    }

    /**
     * Receives the banner link, which may be null, when the card is tapped after setCmsData.
     */
    interface LiveBannerEventListener {
        fun onLiveBannerClick(redirectUrl: String?)
    }
}
