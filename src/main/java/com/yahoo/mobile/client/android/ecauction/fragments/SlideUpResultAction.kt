/*
 * Shows the listing result dialog and hides loading, then after 700 ms clears the mask, scrolls to
 * the top and dismisses postFragment; without postListingResult nothing happens.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

internal class SlideUpResultAction(private val postFragment: AucMainPostFragment) {
    fun run() {
        val data = postFragment.postListingResult ?: return
        val resultFragment = AucPostSuccessfulResultFragment.newInstance(data)
        // The parent manager hosts the dialog, so it outlives the dismissal of postFragment below.
        resultFragment.show(postFragment.parentFragmentManager, resultFragment.toString())

        postFragment.loadingLayout.visibility = View.GONE

        postFragment.scrollView.postDelayed({
            // Both delayed tasks recheck state, because postFragment may have stopped within the
            // 700 ms.
            if (postFragment.isAtLeastStarted && postFragment.isFragmentValid) {
                postFragment.mask.visibility = View.GONE
                postFragment.scrollView.fullScroll(View.FOCUS_UP)
            }
        }, 700L)

        postFragment.getHandler().postDelayed({
            if (postFragment.isAtLeastStarted) {
                postFragment.dismiss()
            }
        }, 700L)
    }
}
