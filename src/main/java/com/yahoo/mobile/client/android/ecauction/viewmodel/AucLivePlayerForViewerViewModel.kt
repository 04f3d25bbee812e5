/*
 * Holds whether the viewer's fast-post entry is enabled, set through enableFastPostEntry and
 * observed via isEnableFastPost.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AucLivePlayerForViewerViewModel : ViewModel() {

    private val _isEnableFastPost = MutableLiveData<Boolean>()
    val isEnableFastPost: LiveData<Boolean> get() = _isEnableFastPost

    /**
     * Uses value, so it must be called on the main thread.
     */
    fun enableFastPostEntry(isEnable: Boolean) {
        _isEnableFastPost.value = isEnable
    }
}
