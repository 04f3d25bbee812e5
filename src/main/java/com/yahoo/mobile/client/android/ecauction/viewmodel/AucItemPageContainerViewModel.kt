/*
 * Exposes the restricted-content policy to the item page container and decides whether to show the
 * age verification page. The decision combines the delegate's active account, a stored unlock
 * preference and a one-way wait flag.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyDelegate

@StabilityInferred(parameters = 0)
class AucItemPageContainerViewModel(
    delegate: RestrictedContentPolicyDelegate
) : ViewModel(), RestrictedContentPolicyDelegate by delegate {

    /**
     * Set only by setWaitForR18Response and never cleared, so it lasts for the ViewModel's
     * lifetime.
     */
    private var isWaitForR18Response = false

    class Factory(private val delegate: RestrictedContentPolicyDelegate) : ViewModelProvider.Factory{
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Rejects any class this factory cannot produce.
            if (!modelClass.isAssignableFrom(AucItemPageContainerViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            return AucItemPageContainerViewModel(delegate = delegate) as T
        }
    }

    /**
     * With no active account, content counts as locked.
     */
    fun isUnlockedRestrictedContent(): Boolean =
        activeAccountGuid?.let { PreferenceUtil.isUnlockedRestrictedContent(it) } ?: false

    fun setWaitForR18Response() {
        isWaitForR18Response = true
    }

    fun shouldAgeVerificationPage() = !isWaitForR18Response && !isUnlockedRestrictedContent()

}
