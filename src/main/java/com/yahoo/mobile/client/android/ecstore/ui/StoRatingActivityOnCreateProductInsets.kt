/*
 * Links the activity's product rating card to its background animation. Once window insets reach
 * the view, the card starts its enter animation from the top of the supplied rect. The activity's
 * background enter animation starts in the same pass, so both begin together.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.graphics.Rect
import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// Starts the card enter animation on the first insets pass, then unregisters itself.
class StoRatingActivityOnCreateProductInsets(private val productCardView: RatingProductCardLayout, private val productCardRect:
        Rect, private val activity: StoRatingActivity) : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                productCardView.startEnterAnimation(productCardRect.top)
                activity.startBackgroundEnterAnimation()
                ViewCompat.setOnApplyWindowInsetsListener(v, null)
                // The insets are passed on unconsumed.
                return windowInsets
            }
        }
