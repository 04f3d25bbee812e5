package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment

// Unsubscribes from the store seller's EDM once the dialog is confirmed.
class PopupMenuDialogListener(private val fragment: ShpStoreMainPageFragment) :
    ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
    /**
     * Only the positive button unsubscribes; the Bundle passed in is ignored.
     */
    override fun onPositiveBtnClick(data: Bundle?) {
        fragment.unsubscribeStoreSellerEdm()
    }
}
