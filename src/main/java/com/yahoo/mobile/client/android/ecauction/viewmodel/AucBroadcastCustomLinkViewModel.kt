/*
 * Validates a custom link for a broadcast item and, if it passes, writes it back through the
 * repository. The view sends text to afterTextChanged, which stores it and enables or disables the
 * OK button. onOkClicked checks length, https scheme, host and link in that order. It posts the
 * first failing check's string resource to invalidLinkLiveData; if all pass, it updates the item
 * and signals onConfirmLiveData. At creation, resetLinkLiveData carries the stored link so the
 * view can prefill its field.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri
import android.text.Editable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.models.repositories.BroadcastCustomLinkRepository
import com.yahoo.mobile.client.android.ecauction.util.UrlValidateUtil

class AucBroadcastCustomLinkViewModel(broadcastItem: BroadcastItemContainer.BroadcastItem)
    : ViewModel() {

    companion object {

        /**
         * Limit on link length in characters: a 512-character link passes, and 513 fails.
         */
        private const val MAX_LINK_SIZE = 512
    }

    private val repository: BroadcastCustomLinkRepository = BroadcastCustomLinkRepository(broadcastItem)

    private val _invalidLinkLiveData = MutableLiveData<Int>()
    val invalidLinkLiveData: LiveData<Int> = _invalidLinkLiveData

    private val _okBtnStateLiveData = MutableLiveData<Boolean>()
    val okBtnStateLiveData: LiveData<Boolean> = _okBtnStateLiveData

    private val _onConfirmLiveData = MutableLiveData<Unit>()
    val onConfirmLiveData: LiveData<Unit> = _onConfirmLiveData

    private val _resetLinkLiveData = MutableLiveData<String>()
    val resetLinkLiveData: LiveData<String> = _resetLinkLiveData

    init {
        // postValue hands the value to the main thread, so observers get the initial link on a
        // later pass.
        _resetLinkLiveData.postValue(repository.link)
    }

    fun afterTextChanged(editable: Editable?) {
        val link = editable.toString()
        repository.link = link
        // OK is enabled for any non-empty text; full validation waits for onOkClicked.
        _okBtnStateLiveData.postValue(repository.link.isNotEmpty())
    }

    fun onOkClicked() {
        val link = repository.link
        if (link.length > MAX_LINK_SIZE) {
            _invalidLinkLiveData.postValue(R.string.auc_broadcast_custom_link_size_error)
            return
        }
        // A null parse result ends the click with nothing posted.
        val uri: Uri = Uri.parse(repository.link) ?: return
        if (!"https".equals(uri.scheme, true)) {
            _invalidLinkLiveData.postValue(R.string.auc_broadcast_custom_link_scheme_error)
            return
        }
        if (!UrlValidateUtil.isLegalChatHost(uri)) {
            _invalidLinkLiveData.postValue(R.string.auc_broadcast_custom_link_hint)
            return
        }
        if (!UrlValidateUtil.isLegalChatLink(uri)) {
            _invalidLinkLiveData.postValue(R.string.auc_broadcast_custom_link_no_support)
            return
        }
        repository.updateBroadcastItemLink()
        _onConfirmLiveData.postValue(Unit)
    }

    class BroadcastCustomLinkViewModelFactory(
        private val broadcastItem: BroadcastItemContainer.BroadcastItem
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucBroadcastCustomLinkViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return AucBroadcastCustomLinkViewModel(broadcastItem) as T
            }
            throw IllegalArgumentException("unknown ViewModel class")
        }
    }
}
