/*
 * A seller-side footer for an item page that shows view, watch and question counts, a status line,
 * one stats row and a manage button, and that slides itself down or back up. Data comes in through
 * setListingItem, the productDetail property and the count setters, each of which writes straight
 * into the inflated binding. hide() and show() animate translationY between 0 and the sub-status
 * row height plus one divider. They share runningAnimator and two flags, so a new slide cancels
 * the opposite one and a repeat of the same slide is ignored. Clicks reach onClick and go to a
 * listener as SellerFooterButtonAction values, and that listener is cleared on detach.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucProductSellerFooterBinding
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.isSellerManaged
import com.yahoo.mobile.client.android.ecauction.util.extension.statusDescription
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

@StabilityInferred(parameters = 0)
class ProductSellerFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener {

    // --- interfaces ---
    interface OnProductSellerFooterButtonClickListener {
        /**
         * Receives MANAGE or STATS from onClick; this view never sends QA or BARGAIN.
         */
        fun onSellerFooterButtonClick(action: SellerFooterButtonAction)
    }

    // --- enums ---
    enum class SellerFooterButtonAction {
        MANAGE, STATS, QA,

        // The bargain button of the older item page; this footer does not offer it.
        BARGAIN
    }

    private val binding: AucProductSellerFooterBinding = AucProductSellerFooterBinding.inflate(LayoutInflater.from(context), this)
    private var onButtonClickListener: OnProductSellerFooterButtonClickListener? = null

    /**
     * True while no hide is running. It is set false in onAnimationStart and back to true on
     * cancel or end, so a second hide() during a slide returns early.
     */
    private var isShowAnimEnded = true
    private var isHideAnimEnded = true
    /**
     * The animator last started by hide() or show(). Each of them cancels it only when the
     * opposite flag says that slide is still running.
     */
    private var runningAnimator: ObjectAnimator? = null

    init {
        // Only the manage button is registered here. onAttachedToWindow registers it again because
        // onDetachedFromWindow clears it.
        binding.btnProductSellerManage.throttle.setOnClickListener(this)
    }

    fun getHiddenHeight(): Int {
        // A view that has no measured height yet is measured with no size limits, so the
        // subtraction below uses real heights instead of 0.
        if (measuredHeight == 0) {
            measure(
                MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                ),
                MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                )
            )
        }

        // This is the height still visible when hidden. With a measured height of 300 px, an 80 px
        // sub-status row and a 2 px divider it returns 218, which matches hide() sliding the view
        // down by 80 + 2 = 82.
        return measuredHeight - binding.layoutProductSellerSubStatus.measuredHeight - pixelOffset(R.dimen.auc_item_divider_height)
    }

    fun hide() {
        if (!isHideAnimEnded) {
            return
        }

        if (!isShowAnimEnded) {
            runningAnimator?.cancel()
        }

        // The slide starts from the current translationY, so a cancelled show() continues from
        // where it stopped instead of jumping.
        val sink = ObjectAnimator.ofFloat(
            this,
            TRANSLATION_Y,
            translationY,
            binding.layoutProductSellerSubStatus.height + pixelOffset(R.dimen.auc_item_divider_height)
                .toFloat()
        )
        sink.duration = ANIMATION_DURATION
        sink.addListener(object : AnimatorListenerAdapter() {
            // A cancel also counts as finished, so it does not block a later hide().
            override fun onAnimationCancel(animation: Animator) {
                isHideAnimEnded = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isHideAnimEnded = true
            }

            override fun onAnimationStart(animation: Animator) {
                isHideAnimEnded = false
            }
        })
        runningAnimator = sink
        sink.start()
    }

    override fun onClick(view: View) {
        // A click with no listener is dropped, and the listener is null again after every detach.
        val listener = onButtonClickListener ?: return

        when (view.id) {
            R.id.btn_product_seller_manage -> listener.onSellerFooterButtonClick(SellerFooterButtonAction.MANAGE)
            R.id.layout_product_seller_stats -> listener.onSellerFooterButtonClick(SellerFooterButtonAction.STATS)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.btnProductSellerManage.throttle.setOnClickListener(this)
    }

    /**
     * Drops the button's click target and the callback when detaching. The button's listener is
     * set again in onAttachedToWindow().
     */
    override fun onDetachedFromWindow() {
        binding.btnProductSellerManage.setOnClickListener(null)
        onButtonClickListener = null
        super.onDetachedFromWindow()
    }

    fun setBidTimes(bidTimes: Int) {
        // setBidTimes, setBargainCount and setOrdersCount share this one stats row, so whichever
        // is called last decides both its label and its number.
        binding.layoutProductSellerStats.visibility = VISIBLE
        binding.tvProductSellerStatsDesc.setText(R.string.auc_product_item_bid_times)
        binding.tvProductSellerStatsNumber.text = bidTimes.toString()
    }

    /** The number of bargains on the listing (older item screen), in the same stats row. */
    fun setBargainCount(bargainCount: Int) {
        binding.layoutProductSellerStats.visibility = VISIBLE
        binding.tvProductSellerStatsDesc.setText(R.string.auc_product_item_bargain_times)
        binding.tvProductSellerStatsNumber.text = bargainCount.toString()
    }

    fun setListingItem(listingItem: AucListingItem) {
        binding.tvProductSellerViewCount.text = listingItem.statistic?.pageView.toString()
        binding.tvProductSellerWatchCount.text = listingItem.statistic?.favorite.toString()
        // GONE rather than INVISIBLE, so a listing without isSellerManaged leaves no empty space
        // for the button.
        binding.btnProductSellerManage.visibility = if (listingItem.isSellerManaged) {
            VISIBLE
        } else {
            GONE
        }
        binding.tvProductSellerStatus.text = listingItem.statusDescription()
    }

    /**
     * The older product detail form of setListingItem.
     */
    var productDetail: ECProductDetail? = null
        set(value) {
            // The value is stored even when it is null, but a null leaves the views showing
            // whatever was bound before.
            field = value
            value ?: return
            binding.tvProductSellerViewCount.text = value.pageview.toString()
            binding.tvProductSellerWatchCount.text = value.watchlistCount.toString()
            // Uses the same visibility rule as setListingItem, decided here by whether
            // ECProductHelper returns any seller actions.
            binding.btnProductSellerManage.visibility = if (ECProductHelper.getSellerActions(value).isNotEmpty()) {
                VISIBLE
            } else {
                GONE
            }
            binding.tvProductSellerStatus.text = ECProductHelper.getProductDetailStatusText(value)
        }

    /**
     * The number of questions on the listing, shown in the count text.
     */
    fun setQaCount(qaCount: Int) {
        binding.tvProductSellerCountText.text = qaCount.toString()
    }

    fun setOrdersCount(ordersCount: Int) {
        binding.layoutProductSellerStats.visibility = VISIBLE
        binding.tvProductSellerStatsDesc.setText(R.string.auc_product_item_thirty_day_orders)
        binding.tvProductSellerStatsNumber.text = ordersCount.toString()
    }

    fun show() {
        if (!isShowAnimEnded) {
            return
        }

        // Cancelling a running hide fires its cancel callback, which marks it ended, so a hide()
        // after this show() is not blocked.
        if (!isHideAnimEnded) {
            runningAnimator?.cancel()
        }

        // Slides to translationY 0, the fully shown position, from wherever the view currently
        // sits.
        val rise = ObjectAnimator.ofFloat(this, TRANSLATION_Y, translationY, 0F)
        rise.duration = ANIMATION_DURATION
        rise.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                isShowAnimEnded = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isShowAnimEnded = true
            }

            override fun onAnimationStart(animation: Animator) {
                isShowAnimEnded = false
            }
        })
        runningAnimator = rise
        rise.start()
    }

    fun setOnSellerFooterButtonClickListener(listener: OnProductSellerFooterButtonClickListener?) {
        onButtonClickListener = listener
    }

    companion object {
        /**
         * Duration in milliseconds, shared by both slides.
         */
        private const val ANIMATION_DURATION = 200L
    }
}
