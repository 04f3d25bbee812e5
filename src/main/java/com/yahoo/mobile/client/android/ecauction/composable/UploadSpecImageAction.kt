/*
 * Forwards a spec key and its edited photo to the view model's upload call; the class holds no
 * state beyond the view model reference.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

private class UploadSpecImageAction(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
) : (String, ECEditPhoto) -> Unit {
    override fun invoke(
        specKey: String,
        editPhotoModel: ECEditPhoto,
    ) {
        viewModel.uploadSpecImage(specKey, editPhotoModel)
    }
}
