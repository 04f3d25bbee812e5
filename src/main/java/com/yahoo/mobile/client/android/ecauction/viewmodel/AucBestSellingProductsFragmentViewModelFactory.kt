/*
 * Creates AucBestSellingProductsFragmentViewModel and passes through the repository, the optional
 * keyword and the optional ranking. Whether a ranking is present decides that view model's page
 * size. Any other class throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking

class AucBestSellingProductsFragmentViewModelFactory(
    private val repository: BestSellingProductsDbRepository,
    private val keyword: String? = null,
    private val bestSellingRanking: MNCBestSellingRanking? = null
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AucBestSellingProductsFragmentViewModel::class.java)) {
            // The cast holds because the isAssignableFrom check above guarantees T is this class
            // or one of its supertypes.
            return AucBestSellingProductsFragmentViewModel(repository, keyword, bestSellingRanking) as T
        }
        throw IllegalArgumentException("unsupported ViewModel class " + modelClass.canonicalName + ", please implement the create function for it")
    }
}
