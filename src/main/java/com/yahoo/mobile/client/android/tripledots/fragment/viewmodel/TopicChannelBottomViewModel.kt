/*
 * Holds a set of click, text and visibility LiveData for each channel id, so one side can send
 * updates and another can observe them. Every getter and sender calls getOrPut, which means the
 * first call for an id creates the set, whichever side makes it. After that, observers and senders
 * share the same instances in any order.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.tripledots.utils.Event

import java.util.concurrent.ConcurrentHashMap

import kotlin.Unit

class TopicChannelBottomViewModel : ViewModel() {
    /**
     * Shared by all getters and senders. Entries are never removed individually; they are dropped
     * only when the ViewModel is cleared.
     */
    private val channelMap = ConcurrentHashMap<String, ChannelLiveData>()

    data class ChannelLiveData(
            val _onClicked: MutableLiveData<Event<Unit>>,
            val _textChanged: MutableLiveData<String>,
            val _isVisible: MutableLiveData<Boolean>)

    private fun createChannelLiveData() = ChannelLiveData(MutableLiveData<Event<Unit>>(),
            MutableLiveData<String>(), MutableLiveData<Boolean>())

    fun getClickEventLiveData(channelId: String): LiveData<Event<Unit>> {
        return channelMap.getOrPut(channelId) { createChannelLiveData() }._onClicked
    }

    fun getTextChangedLiveData(channelId: String): LiveData<String> {
        return channelMap.getOrPut(channelId) { createChannelLiveData() }._textChanged
    }

    fun getIsVisibleLiveData(channelId: String): LiveData<Boolean> {
        return channelMap.getOrPut(channelId) { createChannelLiveData() }._isVisible
    }

    fun sendClickEvent(channelId: String) {
        // Each click sets a new Event object. Because the LiveData value is set directly, this and
        // the other senders must be called on the main thread.
        channelMap.getOrPut(channelId) { createChannelLiveData() }._onClicked.value = Event(Unit)
    }

    fun sendButtonText(channelId: String, text: String) {
        channelMap.getOrPut(channelId) { createChannelLiveData() }._textChanged.value = text
    }

    fun sendVisibleChanged(channelId: String, isVisible: Boolean) {
        channelMap.getOrPut(channelId) { createChannelLiveData() }._isVisible.value = isVisible
    }

    override fun onCleared() {
        // Once cleared, a later call for a channel id creates a new, unobserved set.
        channelMap.clear()
    }
}
