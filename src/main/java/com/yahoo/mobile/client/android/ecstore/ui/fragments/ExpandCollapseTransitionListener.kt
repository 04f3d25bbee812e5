/*
 * Guards the promotion list during an expand or collapse transition. When the transition starts, a
 * touch eater is installed on the list. When it ends, the eater is removed and move animations are
 * switched on for the announcement animator.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.annotation.SuppressLint

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

/**
 * See [StoBoothMainPageFragment.expandCollapseTransition].
 */
internal class ExpandCollapseTransitionListener(
    private val fragment: StoBoothMainPageFragment
) : TransitionListenerAdapter() {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTransitionEnd(transition: Transition) {
        // Move animations are enabled only when the transition ends, and nothing here turns them
        // off again.
        fragment.boothAnnouncementAnimator.animateMoves = true
        // Clearing the listener undoes the touch eater set in onTransitionStart. If the end
        // callback never fires, the list keeps swallowing touches.
        fragment.binding.mainPromotionList.setOnTouchListener(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTransitionStart(transition: Transition) {
        super.onTransitionStart(transition)
        // Swallow touches on the list while the transition runs
        fragment.binding.mainPromotionList.setOnTouchListener(fragment.touchEater)
    }
}
