/*
 * Builds a MyAccountViewModelFactory wired with the account, you-may-like and service
 * repositories, so that a ViewModel lookup can use it as its factory producer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.YouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.YouMayLikeRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountLocalRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.MyAccountServiceRepositoryImpl

internal object MyAccountViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    /**
     * Nothing is cached here, so each call constructs new repositories and returns a factory
     * independent of any earlier one.
     */
    override fun invoke() : ViewModelProvider.Factory {
        // Account data combines a remote source and a local source.
        val repository = MyAccountRepository(MyAccountRemoteRepository(), MyAccountLocalRepository())
        // The myYouMayLike string is passed unchanged to the remote repository.
        val youMayLikeRepository = YouMayLikeRepository(YouMayLikeRemoteRepository("myYouMayLike"))
        // The service repository takes the GraphQL service from the client returned by
        // ECShoppingAPIClient.getInstance().
        val serviceRepository = MyAccountServiceRepositoryImpl(ECShoppingAPIClient.getInstance().graphQLService)
        return MyAccountViewModelFactory(repository, youMayLikeRepository, serviceRepository)
    }
}
