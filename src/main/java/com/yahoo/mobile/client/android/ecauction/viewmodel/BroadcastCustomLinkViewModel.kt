/*
 * Backs an editor for one broadcast item's custom link. Each text change is stored in the
 * repository and posts whether the OK button should be enabled. On OK, the stored link goes
 * through a chain of checks: length, then https scheme, then chat host, then chat link. The first
 * check that fails posts a string resource id to invalidLinkLiveData and stops. If all pass, the
 * repository updates the item and a confirm event is posted. On creation, the item's current link
 * is posted so the view can prefill its field.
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

class BroadcastCustomLinkViewModel(broadcastItem: BroadcastItemContainer.BroadcastItem) : ViewModel() {

    /**
     * Holds the link being edited, so onOkClicked validates the text from the most recent
     * afterTextChanged call.
     */
    private val repository = BroadcastCustomLinkRepository(broadcastItem)
    private val _invalidLinkLiveData = MutableLiveData<Int>()
    val invalidLinkLiveData: LiveData<Int> = _invalidLinkLiveData
    private val _okBtnStateLiveData = MutableLiveData<Boolean>()
    val okBtnStateLiveData: LiveData<Boolean> = _okBtnStateLiveData
    private val _onConfirmLiveData = MutableLiveData<Unit>()
    val onConfirmLiveData: LiveData<Unit> = _onConfirmLiveData
    private val _resetLinkLiveData = MutableLiveData<String>()
    val resetLinkLiveData: LiveData<String> = _resetLinkLiveData

    init {
        // postValue delivers on the main thread later, so observers that attach right after
        // construction still receive the initial link.
        _resetLinkLiveData.postValue(repository.link)
    }

    fun afterTextChanged(editable: Editable) {
        repository.link = editable.toString()
        // Only emptiness is checked here, so a non-empty but invalid link still enables OK; its
        // errors appear only on click.
        _okBtnStateLiveData.postValue(repository.link.isNotEmpty())
    }

    fun onOkClicked() {
        // Length is checked before parsing, so 513 characters posts the size error while 512 goes
        // on to the scheme check.
        if (repository.link.length > MAX_LINK_SIZE) {
            _invalidLinkLiveData.postValue(R.string.auc_broadcast_custom_link_size_error)
            return
        }
        val uri = Uri.parse(repository.link)
        uri?.let {
            // The comparison ignores case, so "HTTPS" passes, while a link with no scheme fails
            // here.
            if (!"https".equals(it.scheme, ignoreCase = true)) {
                _invalidLinkLiveData.postValue(R.string.auc_broadcast_custom_link_scheme_error)
                return
            }

            if (!UrlValidateUtil.isLegalChatHost(it)) {
                _invalidLinkLiveData.postValue(R.string.auc_broadcast_custom_link_hint)
                return
            }

            if (!UrlValidateUtil.isLegalChatLink(it)) {
                _invalidLinkLiveData.postValue(R.string.auc_broadcast_custom_link_no_support)
                return
            }

            // The item is changed only after every check has passed, and the confirm event follows
            // that update.
            repository.updateBroadcastItemLink()
            _onConfirmLiveData.postValue(Unit)
        }
    }

    class BroadcastCustomLinkViewModelFactory(
        private val broadcastItem: BroadcastItemContainer.BroadcastItem
    ) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The check passes for this class or any of its supertypes; any other requested class
            // throws.
            if (modelClass.isAssignableFrom(BroadcastCustomLinkViewModel::class.java)) {
                return BroadcastCustomLinkViewModel(broadcastItem) as T
            }
            throw IllegalArgumentException("unknown ViewModel class")
        }
    }

    companion object {
        private const val MAX_LINK_SIZE = 512
    }
}
