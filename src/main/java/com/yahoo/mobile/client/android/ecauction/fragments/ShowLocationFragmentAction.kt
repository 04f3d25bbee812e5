/*
 * Shows the location picker dialog for a post, built from postDataModel.clone() and attached to
 * postFragment's child fragment manager.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

internal class ShowLocationFragmentAction(
    private val postDataModel: PostDataModel,
    private val postFragment: AucMainPostFragment,
) {
    fun run() {
        // A null clone shows nothing.
        val data = postDataModel.clone() ?: return
        val locationPicker = AucPostLocationPickerFragment.newInstance(data)
        locationPicker.show(postFragment.childFragmentManager, locationPicker.toString())
    }
}
