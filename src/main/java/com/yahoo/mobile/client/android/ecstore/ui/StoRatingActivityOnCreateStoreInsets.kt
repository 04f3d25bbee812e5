/*
 * Store card counterpart of the product insets listener. The first insets dispatch starts the
 * store card's enter animation from the rect's top and starts the activity's background animation
 * with it.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.graphics.Rect
import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// Starts the card enter animation on the first insets pass, then unregisters itself.
class StoRatingActivityOnCreateStoreInsets(private val storeCardView: RatingStoreCardLayout, private val storeCardRect: Rect, private val
        activity: StoRatingActivity) : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // This card's animation takes a float start position, so the integer top is
                // converted.
                storeCardView.startEnterAnimation(storeCardRect.top.toFloat())
                activity.startBackgroundEnterAnimation()
                ViewCompat.setOnApplyWindowInsetsListener(v, null)
                // Returned unchanged, so the insets stay unconsumed.
                return windowInsets
            }
        }
