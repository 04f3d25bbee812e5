package com.yahoo.mobile.client.android.monocle.view.presenter

import com.yahoo.mobile.client.android.monocle.view.MNCEmptyView

/**
 * Convert data into UI presentation, and apply it to the empty view
 */
internal interface IMNCEmptyViewPresenter {
    /**
     * Bind data to the empty view
     *
     * @param view the target view to be bind
     */
    fun showEmptyView(view: MNCEmptyView)
}
