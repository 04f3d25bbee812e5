/*
 * Animator listener that removes the last level of the fragment's category navigation when an
 * animation ends; its other callbacks do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator

class AucPostCategoryPickerAnimatorListener(private val fragment: AucPostCategoryPickerFragment) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
        // do nothing
    }

    override fun onAnimationEnd(animation: Animator) {
        // actionDone is set before removing anything, so a second end callback cannot remove
        // another level. Both lists must be non-empty here, or removeAt(size - 1) throws.
        if (!fragment.actionDone) {
            fragment.actionDone = true
            fragment.categoryLists.removeAt(fragment.categoryLists.size - 1)
            fragment.categoryTree.removeAt(fragment.categoryTree.size - 1)
            fragment.currentIdx -= 1
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        // do nothing
    }

    override fun onAnimationStart(animation: Animator) {
        // do nothing
    }

}
