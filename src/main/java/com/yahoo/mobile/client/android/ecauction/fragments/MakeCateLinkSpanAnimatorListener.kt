/*
 * Animation listener that, when the animation ends, cuts the fragment's category tree and lists
 * back to index fidx and refreshes the list. Its other callbacks do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator

class MakeCateLinkSpanAnimatorListener(
    private val fragment: AucPostCategoryPickerFragment,
    private val fidx: Int
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // The actionDone flag lets the trim run only once, until something sets it back to false.
        if (!fragment.actionDone) {
            fragment.actionDone = true
            // Example: with fidx 1 and four entries, only the first two are kept and currentIdx
            // becomes 1.
            fragment.categoryLists = fragment.categoryLists.subList(0, fidx + 1)
            fragment.categoryTree = fragment.categoryTree.subList(0, fidx + 1)
            fragment.currentIdx = fidx
            fragment.updateListViewStatus()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }
}
