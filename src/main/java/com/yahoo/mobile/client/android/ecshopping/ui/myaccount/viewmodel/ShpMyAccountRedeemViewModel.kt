/*
 * ViewModel that holds a ShpMyAccountRedeemTracker, building a default one when the caller passes
 * none.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMyAccountRedeemTracker

class ShpMyAccountRedeemViewModel (
    val tracker: ShpMyAccountRedeemTracker = ShpMyAccountRedeemTracker()
): ViewModel()
