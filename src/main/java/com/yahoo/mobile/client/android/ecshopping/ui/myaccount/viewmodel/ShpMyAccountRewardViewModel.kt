/*
 * ViewModel that holds a ShpMyAccountRewardTracker, building a default one when the caller passes
 * none.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMyAccountRewardTracker

class ShpMyAccountRewardViewModel (
    val tracker: ShpMyAccountRewardTracker = ShpMyAccountRewardTracker()
): ViewModel()
