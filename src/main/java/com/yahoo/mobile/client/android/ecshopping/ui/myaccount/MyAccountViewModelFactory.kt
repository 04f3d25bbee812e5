/*
 * Builds MyAccountViewModel instances for the lifecycle library, passing along the three
 * repositories this factory holds.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.YouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.MyAccountServiceRepository

class MyAccountViewModelFactory(
    private val myAccountRepository: MyAccountRepository,
    private val youMayLikeRepository: YouMayLikeRepository,
    private val myAccountServiceRepository: MyAccountServiceRepository
) : ViewModelProvider.Factory {

    /**
     * Each call creates a new view model whatever modelClass is. The cast to T is unchecked, so a
     * request for another class fails only where the result is used as that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MyAccountViewModel(myAccountRepository, youMayLikeRepository, myAccountServiceRepository) as T
    }
}
