/*
 * For each upstream Boolean, whose value is ignored, asks the presenter's view for its preview
 * TextureView, has the store prepare with it and forwards the Boolean result downstream.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.view.TextureView

import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

import kotlinx.coroutines.flow.FlowCollector

class StartPresentingPreviewCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: LivePlayerStore,
    private val presenter: AucLivePlayerForHostPresenter
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Null when the presenter has no view or the view gives no preview; prepare still runs
        // with null.
        val previewTextureView: TextureView? = presenter.view?.getPreview()
        val result = store.prepare(previewTextureView)
        collector.emit(result)
    }
}
