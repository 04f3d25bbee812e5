/*
 * Shows the effect image while an add-to-cart animation runs, then hides it and has the promotion
 * details fragment refresh its shopping cart.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.animation.Animator
import android.widget.ImageView
import androidx.core.view.isVisible

class AddToCartAnimatorListener(private val effectView: ImageView,
                                private val fragment: StoPromotionDetailsFragment): Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        effectView.isVisible = false
        fragment.updateShoppingCart()
    }

    /**
     * A cancelled animation gets the same hide-and-refresh as a finished one.
     */
    override fun onAnimationCancel(animation: Animator) = onAnimationEnd(animation)

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationStart(animation: Animator) {
        effectView.isVisible = true
    }
}
