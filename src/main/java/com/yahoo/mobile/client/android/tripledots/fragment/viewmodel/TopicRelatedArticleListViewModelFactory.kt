/*
 * Builds TopicRelatedArticleListViewModel with the channel id given to this factory, which lets
 * the view model take that id in its constructor.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class TopicRelatedArticleListViewModelFactory constructor(
    private val channelId: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(TopicRelatedArticleListViewModel::class.java) -> {
                TopicRelatedArticleListViewModel(channelId) as T
            }
            else -> {
                // Any other requested class fails at once instead of returning an object of the
                // wrong type.
                throw IllegalStateException("Unsupported view model class: $modelClass")
            }
        }
    }
}
