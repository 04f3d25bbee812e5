/*
 * Receives photo lists from a flow, refreshes the view's photo limit, and hands each list to the
 * view model as header photos.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles photos updates in the view and view model.
 */
internal class PhotosCollector(
    private val presenter: AucMainPostFragmentPresenter
) : FlowCollector<List<ECEditPhoto>> {

    override suspend fun emit(value: List<ECEditPhoto>) {
        val view = presenter.view ?: return
        view.updatePhotosLimit(presenter.store.photosLimit)
        // With a limit of 10 and 11 photos, the list is emptied in place, so loadHeaderPhotos
        // receives no photos.
        if (value.size > presenter.store.photosLimit) {
            (value as MutableList<ECEditPhoto>).clear()
        }
        presenter.viewModel.loadHeaderPhotos(value)
    }
}
