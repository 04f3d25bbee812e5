/*
 * Each call runs ShpMyAccountViewModel.produceFactory() and returns its result as a
 * ViewModelProvider.Factory.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.ViewModelProvider

internal val shpMyAccountViewModelFactory: () -> ViewModelProvider.Factory = {
    ShpMyAccountViewModel.produceFactory()
}
