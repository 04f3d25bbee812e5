/*
 * Presents an order cancellation screen for one order id, which is handed to its store at
 * construction. onSubmitClicked sends the cancel request with the chosen remark's parameter string
 * and an optional free-text reason, then observes the result on the Android main thread. On
 * success the view is notified, shows a success toast and closes after a delay, and failures go to
 * the view's error display. Requests are collected so that stopPresenting can clear them.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.MyOrderCancelStore
import com.yahoo.mobile.client.android.ecauction.view.MyOrderCancelView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MyOrderCancelPresenter(mOrderId: String) : Presenter<MyOrderCancelView> {
    private val mStore = MyOrderCancelStore(mOrderId)
    private val mCompositeDisposable = CompositeDisposable()

    private var mView: MyOrderCancelView? = null

    override fun startPresenting() {
    }

    override fun stopPresenting() {
        mCompositeDisposable.clear()
    }

    override fun attachView(view: MyOrderCancelView) {
        mView = view
    }

    override fun detachView() {
        mView = null
    }

    fun onCloseClicked() {
        // Closes with a zero delay argument, unlike the 500L used after a successful cancel.
        mView?.closeFragment(0L)
    }

    fun onSubmitClicked(cancelRemark: MyOrderCancelStore.CancelRemark, otherReason: String?) {
        mCompositeDisposable.add(
                mStore.cancelOrder(cancelRemark.paramString, otherReason)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    mView?.onOrderCanceled(it)
                                    mView?.showToast(R.string.auc_my_order_cancel_success)
                                    mView?.closeFragment(500L)
                                },
                                { mView?.displayError(it)}
                        )
        )
    }
}
