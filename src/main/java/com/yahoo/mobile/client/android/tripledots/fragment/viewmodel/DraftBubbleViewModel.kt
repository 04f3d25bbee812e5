/*
 * Keeps the draft message bubbles for a bubble editor and publishes a display copy through
 * LiveData, along with a broadcast subscription fetched from the API. The drafts are seeded from
 * the config at construction and then changed by append, update and remove calls, and each of
 * these goes through notifyDraftBubblesChanged. That method refreshes one shared footer bubble
 * whose add-message spec depends on the draft count, recomputes session positions, flags every
 * draft dirty and emits the drafts with the footer last. Append and update also leave a pending
 * scroll target, which the UI consumes once.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.config.DraftBubbleEditorFragmentConfig
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.ui.ScrollTarget
import com.yahoo.mobile.client.android.tripledots.uimodel.AddMessageSpec
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.MessageBubbleUtils

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

internal class DraftBubbleViewModel(
    config: DraftBubbleEditorFragmentConfig,
    private val errorHandler: TDSErrorHandler?,
) : ViewModel() {
    companion object {
        private const val TAG = "DraftBubbleViewModel"
        /**
         * When the draft count reaches this limit, the footer's add option is disabled and shows
         * the over-limit text.
         */
        private const val MAX_DRAFT_BUBBLES_SIZE = 3
    }

    private val draftBubbles = mutableListOf<MessageBubble>()

    private val _displayDraftBubbles = MutableLiveData<List<MessageBubble>>()
    val displayDraftBubbles: LiveData<List<MessageBubble>> = _displayDraftBubbles

    private val _bcSubscription = MutableLiveData<BcSubscription>()
    val bcSubscription: LiveData<BcSubscription> = _bcSubscription

    private var scrollTarget: ScrollTarget? = null

    /**
     * The same footer instance is mutated on every change and is always emitted after the drafts.
     */
    private val footerBubble: MessageBubble = MessageBubble()

    init {
        importDraftBubblesFromConfig(config)
    }

    fun fetchData() {
        viewModelScope.launch {
            loadBcSubscription()
        }
    }

    private suspend fun loadBcSubscription() {
        try {
            val bcSub = ApiClient.getCmsForBcSubscription()
            if (bcSub != null) {
                // setValue needs the main thread, and viewModelScope's dispatcher provides it; a
                // null response keeps the previous value.
                _bcSubscription.setValue(bcSub)
            }
        } catch (e: Exception) {
            // Cancellation, for example when the view model is cleared, is swallowed without
            // logging or reporting to the handler.
            if (e is CancellationException) {
                // do nothing
            } else {
                TDSLog.e(TAG, "fail to loadBcSubscription: ${e.getStackTraceString()}")
                errorHandler?.onError(e)
            }
        }
    }

    fun appendBubble(bubble: MessageBubble) {
        draftBubbles.add(bubble)
        scrollTarget = ScrollTarget.Bottom
        notifyDraftBubblesChanged()
    }

    fun updateBubble(position: Int, bubble: MessageBubble) {
        // position must index an existing draft; otherwise the list throws
        // IndexOutOfBoundsException.
        draftBubbles[position] = bubble
        scrollTarget = ScrollTarget.Bottom
        notifyDraftBubblesChanged()
    }

    fun removeDraftBubbleAt(position: Int): MessageBubble {
        // No scroll target is set here, so removing a draft doesn't scroll the list.
        return draftBubbles.removeAt(position).also {
            notifyDraftBubblesChanged()
        }
    }

    fun consumeScrollTargetIfExists(recyclerView: RecyclerView) {
        if (scrollTarget == ScrollTarget.Bottom) {
            // This targets the last draft, not the footer that follows it in the displayed list.
            recyclerView.scrollToPosition(draftBubbles.lastIndex)
        }
        // The target is cleared on every call, so each one is consumed at most once.
        scrollTarget = null
    }

    fun getDraftBubblesWithoutFooter(): List<MessageBubble> {
        // This returns the backing list itself, so callers see later edits.
        return draftBubbles
    }

    fun isDraftBubblesEmpty(): Boolean {
        return draftBubbles.isEmpty()
    }

    private fun importDraftBubblesFromConfig(config: DraftBubbleEditorFragmentConfig) {
        // Each config message becomes a draft bubble, and any existing drafts are replaced rather
        // than merged.
        val newBubbles = config.messageList.map(MessageBubble::createDraftBubble)
        draftBubbles.clear()
        draftBubbles.addAll(newBubbles)
        notifyDraftBubblesChanged()
    }

    private fun notifyDraftBubblesChanged() {
        // The footer is updated first so its spec matches the size of the list about to be
        // emitted.
        updateFooterBubble()

        MessageBubbleUtils.setupSessionPositions(
            draftBubbles,
            TDSChannelType.BROADCAST
        )
        // A new list instance is emitted each time, but it holds the same bubble objects, now
        // flagged dirty.
        val dirtyBubbles = draftBubbles.toMutableList()
        dirtyBubbles.forEach {
            it.isDirty = true
        }
        dirtyBubbles.add(footerBubble)
        _displayDraftBubbles.setValue(dirtyBubbles)
    }

    private fun updateFooterBubble() {
        // Example: 0 drafts gives -1 and enabled; 1 or 2 give -2 and enabled; 3 or more give -2,
        // disabled, with the over-limit text.
        val addMessageSpec = when (draftBubbles.size) {
            0 -> {
                AddMessageSpec(
                    -1,
                    true,
                    string(R.string.tds_btn_add_message_under_limit)
                )
            }
            in 1 until MAX_DRAFT_BUBBLES_SIZE -> {
                AddMessageSpec(
                    -2,
                    true,
                    string(R.string.tds_btn_add_message_under_limit)
                )
            }
            else -> {
                AddMessageSpec(
                    -2,
                    false,
                    string(R.string.tds_btn_add_message_over_limit)
                )
            }
        }
        footerBubble.isDirty = true
        footerBubble.addMessageSpec = addMessageSpec
    }

    /**
     * Passes the editor config and the optional error handler to each view model; it accepts only
     * DraftBubbleViewModel or a supertype of it.
     */
    class Factory(
        private val config: DraftBubbleEditorFragmentConfig,
        private val errorHandler: TDSErrorHandler?,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            check(modelClass.isAssignableFrom(DraftBubbleViewModel::class.java)) {
                "Unsupported view model class: $modelClass"
            }
            @Suppress("UNCHECKED_CAST")
            return DraftBubbleViewModel(config, errorHandler) as T
        }
    }
}
