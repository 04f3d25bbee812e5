/*
 * Handles the buttons of the unsubscribe confirmation dialog: the positive button starts the
 * unsubscribe call for the fragment's store, and the negative and neutral buttons fall back to the
 * shared default handlers.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.SimpleDialogBtnClickDefaults
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Handles the unsubscribe dialog buttons actions, if positive button is clicked, then call unsubscribe API to unsubscribe the seller's EDMs
 */
class UnsubscribeEdmDialogListener(private val fragment: ESStoreMainPageFragment) : ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {

    override fun onPositiveBtnClick(bundle: Bundle?) {
        // The subscription goes into the fragment's composite disposable, so disposing that
        // container cancels it; results come back on the main thread because both handlers show
        // toasts.
        fragment.compositeDisposable.add(
                ECStoreClient.getInstance().unsubscribeStoreSellerEdm(fragment.storeId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ShowUnsubscribeResultToast, ShowUnsubscribeNoInternetToast)
        )
    }

    override fun onNegativeBtnClick(bundle: Bundle?) {
        SimpleDialogBtnClickDefaults.onNegativeBtnClick(this, bundle)
    }

    override fun onNeutralBtnClick(bundle: Bundle?) {
        SimpleDialogBtnClickDefaults.onNeutralBtnClick(this, bundle)
    }
}
