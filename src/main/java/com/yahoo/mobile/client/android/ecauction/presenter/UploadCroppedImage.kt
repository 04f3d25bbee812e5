/*
 * Uploads the store's profile photo and applies the result to the store's upload state, the
 * presenter's photo flow, and the view.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.ecauction.models.LiveProfileEditorStore
import com.yahoo.mobile.client.android.ecauction.view.LiveProfileEditorFragmentView

import kotlinx.coroutines.flow.catch

internal suspend fun uploadCroppedImage(
    store: LiveProfileEditorStore,
    presenter: AucLiveProfileEditorFragmentPresenter,
    view: LiveProfileEditorFragmentView,
) = store.uploadProfilePhoto()
    .catch { e ->
        "onError: [$e]"
        // On an upstream error, it sets state 3, emits false on the photo flow, shows the resend
        // text and disables delete.
        store.uploadingState = 3
        presenter.photoFlow.emit(false)
        view.enableImageUploadingProgressBar(false)
        view.enableImageResendTextView(true)
        presenter.viewModel.enableImageDeleteButton(false)
    }
    .collect {
        // Results with no src are skipped, which leaves the state and views unchanged.
        it?.src?.let { imageInfo ->
            val image = ECAuctionImage(
                url = imageInfo.url,
                width = imageInfo.width,
                height = imageInfo.height
            )
            // On success, the one uploaded image replaces the stored photo list, the state becomes
            // 2, and delete is enabled.
            store.setProfilePhoto(listOf(image))
            store.uploadingState = 2
            presenter.photoFlow.emit(true)
            view.enableImageUploadingProgressBar(false)
            presenter.viewModel.enableImageDeleteButton(true)
        }
    }
