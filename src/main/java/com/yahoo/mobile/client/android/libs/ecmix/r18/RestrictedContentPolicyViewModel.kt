/*
 * Holds the age state of the active member as a StateFlow and forwards account calls to the
 * delegate through Kotlin delegation. A lookup starts on creation and can be run again for another
 * guid; it prefers the stored preference and otherwise asks the delegate, storing the answer.
 */
package com.yahoo.mobile.client.android.libs.ecmix.r18

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class RestrictedContentPolicyViewModel(
    private val accountInfoDelegate: RestrictedContentPolicyDelegate
) :
    ViewModel(), RestrictedContentPolicyDelegate by accountInfoDelegate {

    val isMemberComeOfAge = MutableStateFlow<Boolean?>(null)

    init {
        setupMemberComeOfAge()
    }

    /**
     * Setup the flow state of whether the member has come of age.
     *
     * Priority to get the info.
     * 1. from PreferenceUtil
     * 2. from the account delegate
     */
    fun setupMemberComeOfAge(guid: String? = activeAccountGuid) {
        if (guid == null) {
            isMemberComeOfAge.value = null
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                // With a stored value of true, true is emitted and the delegate is not called;
                // with no stored value, the delegate's suspend call runs and its answer is stored.
                val isMemberComeOfAge = PreferenceUtil.isMemberComeOfAge(guid) ?: isMemberComeOfAge(guid).also {
                    PreferenceUtil.setMemberComeOfAge(guid, it)
                }
                // The local val shadows the property here, so the qualified this is needed.
                this@RestrictedContentPolicyViewModel.isMemberComeOfAge.value = isMemberComeOfAge
            }.onFailure {
                isMemberComeOfAge.value = null
            }
        }
    }
}
