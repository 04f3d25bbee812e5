/*
 * Shows the item spec dialog under postFragment's child fragment manager, passing a clone of the
 * post data.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

internal class ShowItemSpecFragmentAction(private val postDataModel: PostDataModel, private val postFragment: AucMainPostFragment) {
    fun run() {
        val data = postDataModel.clone() ?: return
        // True only when postAction equals 2; any other value passes false.
        val isAuthDevice = postFragment.postAction == 2
        val specFragment = AucPostSpecFragment.newInstance(data, isAuthDevice)
        specFragment.show(postFragment.childFragmentManager, specFragment.toString())
    }
}
