package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecstore.core.R

/**
 * Flies a heart from the tapped view to the favorite tab of the bottom navigation.
 */
class HeartAnimationHelper {

    fun showHeartAnimation(activity: FragmentActivity, bottomNavigation: BottomNavigationView, view: View) {
        // Without the favorite tab there is no target to fly to.
        val target = bottomNavigation.findViewById<View>(R.id.tab_my_favorite) ?: return
        val from = IntArray(2).also { view.getLocationOnScreen(it) }
        val to = IntArray(2).also { target.getLocationOnScreen(it) }

        val heart = HeartAnimationImageView(activity)
        heart.setImageResource(R.drawable.sto_icon_heart_1)
        heart.visibility = View.VISIBLE

        val startX = from[0] + view.width / 2f
        val startY = from[1] + view.height / 2f
        val endX = to[0] + target.width / 2f
        val endY = to[1] + target.height / 2f

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(heart, View.X, startX, endX),
                ObjectAnimator.ofFloat(heart, View.Y, startY, endY)
            )
            duration = ANIMATION_DURATION_MS
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hiding the view also removes it from the window manager.
                    heart.visibility = View.GONE
                }
            })
            start()
        }
    }

    private companion object {
        const val ANIMATION_DURATION_MS = 600L
    }
}
