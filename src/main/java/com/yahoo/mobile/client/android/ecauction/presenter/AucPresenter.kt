package com.yahoo.mobile.client.android.ecauction.presenter

/**
 * The MVP presenter for managing the view states.
 */
interface AucPresenter<V> {

    /**
     * Starts presenting the view states.
     */
    fun startPresenting()

    /**
     * Stops presenting the view states.
     */
    fun stopPresenting()

    /**
     * Attach the view to the presenter.
     */
    fun attachView(view: V)

    /**
     * Detach the view from the presenter.
     */
    fun detachView()
}
