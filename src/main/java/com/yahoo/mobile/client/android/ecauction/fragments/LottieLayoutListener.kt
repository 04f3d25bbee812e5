/*
 * Makes the Lottie view fill the root once a composition loads. It scales the composition to the
 * root height and pads the view's bottom by the leftover width ratio. It then resizes and lifts
 * the winners view group to match. A null result or null bounds leaves the layout untouched.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.widget.FrameLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener

/**
 * 讓 LottieView 全畫面顯示，並且動態依 Lottie 資源調整 padding 等等
 * @param rootWidth root view 的寬
 * @param rootHeight root view 的高
 */
internal class LottieLayoutListener(
    private val rootWidth: Int,
    private val rootHeight: Int,
    private val fragment: AucLivePlayerForViewerFragment<*, *>
) : LottieListener<LottieComposition> {
    override fun onResult(result: LottieComposition?) {
        result?.bounds?.let {
            // For example, a 1200x1920 root and 540x960 bounds give scaleY 2.0, a scaled size of
            // 1080x1920 and scaleX of about 1.11.
            val scaleY = rootHeight / result.bounds.bottom.toFloat()

            fragment.binding.lottieAnimationView.apply {
                setComposition(result)

                val scaledLottieWidth = (result.bounds.right * scaleY).toInt()
                val scaledLottieHeight = (result.bounds.bottom * scaleY).toInt()
                val scaleX = rootWidth / scaledLottieWidth.toFloat()

                // With that scaleX, the padding is about 0.11 * 1920 = 213 px; a composition whose
                // scaled width equals the root width gives 0.
                val horizontalPadding = ((scaleX - 1) * rootHeight).toInt()

                setPadding(0, 0, 0, horizontalPadding)

                val winnerViewDimension = (fragment.winnerViewDimension * scaleX).toInt()

                (fragment.binding.vgLiveBiddingWinners.layoutParams as FrameLayout.LayoutParams).apply {
                    width = winnerViewDimension
                    height = winnerViewDimension
                    // The winners view sits 38.2% of the scaled composition height above the
                    // bottom.
                    bottomMargin = (scaledLottieHeight * 0.382f).toInt()
                }
            }
        }
    }
}
