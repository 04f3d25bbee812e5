/*
 * Supplies RecommendedChannelDialogViewModel to ViewModelProvider, passing the seller id,
 * position, Glide manager and repository. The repository defaults to a new SellerRepository, and
 * the tracker falls back to the view model's own default. Asking for any other view model class
 * throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.RequestManager
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository

class RecommendedChannelDialogViewModelFactory(private val sellerId: String?, private val position: Int, private val requestManager: RequestManager, private val sellerRepository: SellerRepository = SellerRepository()) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RecommendedChannelDialogViewModel::class.java)) {
            return RecommendedChannelDialogViewModel(sellerId, position, requestManager, sellerRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
