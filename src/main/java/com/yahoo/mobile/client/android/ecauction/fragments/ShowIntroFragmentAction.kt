/*
 * Opens the intro dialog for a post: clones the post data, then shows AucPostIntroFragment with
 * that clone and viewId as a child of postFragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

internal class ShowIntroFragmentAction(
    private val postDataModel: PostDataModel,
    private val viewId: Int,
    private val postFragment: AucMainPostFragment,
) {
    fun run() {
        val data = postDataModel.clone() ?: return
        val introFragment = AucPostIntroFragment.newInstance(data, viewId)
        introFragment.show(postFragment.childFragmentManager, introFragment.toString())
    }
}
