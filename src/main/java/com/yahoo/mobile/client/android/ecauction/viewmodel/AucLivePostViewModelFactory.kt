/*
 * Builds AucLivePostViewModel for ViewModelProvider from the social package info and listener
 * given at construction, and rejects any other requested class.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.listener.LivePostViewModelEventListener
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo

class AucLivePostViewModelFactory(
    private val socialPackageInfo: SocialPackageInfo?,
    private val listener: LivePostViewModelEventListener
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of AucLivePostViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(AucLivePostViewModel::class.java)) {
            // The cast cannot be checked because T is erased, and the check above makes it fit.
            @Suppress("UNCHECKED_CAST")
            return AucLivePostViewModel(socialPackageInfo, listener) as T
        }
        // A mismatched request fails here rather than returning a wrongly typed instance.
        throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }
}
