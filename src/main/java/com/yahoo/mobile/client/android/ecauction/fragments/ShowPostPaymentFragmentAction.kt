/*
 * Shows the payment dialog for a post from a clone of postDataModel, hosted by postFragment's
 * child fragment manager.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

internal class ShowPostPaymentFragmentAction(
    private val postDataModel: PostDataModel,
    private val postFragment: AucMainPostFragment,
) {
    fun run() {
        val data = postDataModel.clone() ?: return
        val paymentFragment = AucPostPaymentFragment.newInstance(data)
        // The dialog's own toString() serves as its tag.
        paymentFragment.show(postFragment.childFragmentManager, paymentFragment.toString())
    }
}
