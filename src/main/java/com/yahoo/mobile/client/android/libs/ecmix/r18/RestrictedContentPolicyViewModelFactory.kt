/*
 * Builds RestrictedContentPolicyViewModel with the given delegate, since the view model has no
 * no-argument constructor.
 */
package com.yahoo.mobile.client.android.libs.ecmix.r18

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class RestrictedContentPolicyViewModelFactory(
    private val delegate: RestrictedContentPolicyDelegate
) : ViewModelProvider.Factory {

    /**
     * Any class that RestrictedContentPolicyViewModel can be assigned to gets one; any other class
     * throws IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(RestrictedContentPolicyViewModel::class.java)) {
            RestrictedContentPolicyViewModel(delegate) as T
        } else {
            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function"
                        + " for it"
            )
        }
    }
}
