/*
 * Relays input panel events to a screen listener held weakly, gated by a lifecycle. No state is
 * cached: each override reads the eventListener property again, so the check runs once per event.
 * A listener that has been collected, or a lifecycle that has left the allowed states, takes
 * effect on the very next event with nothing to unregister.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSLoadSuggestionResult
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import java.lang.ref.WeakReference

/**
 * Passes the input panel's events on to the listener of [eventListenerWeakRef] while [lifecycle]
 * is at least created; after that, or once the listener is gone, the events are dropped. The
 * panel outlives the screen's views, so it holds the screen's listener only weakly.
 */
class InputPanelLifecycleEventListener(
    private val lifecycle: Lifecycle,
    private val eventListenerWeakRef: WeakReference<InputPanel.EventListener>
) : InputPanel.EventListener {

    /**
     * This custom getter runs on every access. isAtLeast(CREATED) is false only in the DESTROYED
     * and INITIALIZED states, and then the reference is ignored even if the listener object still
     * exists.
     */
    private val eventListener: InputPanel.EventListener?
        get() = eventListenerWeakRef.get()?.takeIf { lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) }

    override fun onKeyboardPanelClicked(event: KeyboardPanel.Event) {
        eventListener?.onKeyboardPanelClicked(event)
    }

    /**
     * With no reachable listener the answer is false, so the panel handles the touch itself rather
     * than intercepting it.
     */
    override fun onKeyboardPanelInterceptTouchEvent(): Boolean =
        eventListener?.onKeyboardPanelInterceptTouchEvent() ?: false

    override fun onMenuItemClicked(menuItem: TDSPermanentMenuItem, position: Int) {
        eventListener?.onMenuItemClicked(menuItem, position)
    }

    override fun onPermanentMenuToggleClicked() {
        eventListener?.onPermanentMenuToggleClicked()
    }

    override fun onSearchResultNavigationClicked(position: Int) {
        eventListener?.onSearchResultNavigationClicked(position)
    }

    /**
     * Both statuses are passed on unchanged, in the same order.
     */
    override fun onStatusChanged(oldStatus: KeyboardPanel.Status, newStatus: KeyboardPanel.Status) {
        eventListener?.onStatusChanged(oldStatus, newStatus)
    }

    override fun onStickerToggleClicked() {
        eventListener?.onStickerToggleClicked()
    }

    override fun onFunctionToggleClicked() {
        eventListener?.onFunctionToggleClicked()
    }

    /**
     * When the event is dropped, the callback is never invoked here, so whoever waits on the
     * suggestion result gets no answer from this path.
     */
    override fun onSymbolDetected(keywords: List<String>, callback: TDSCallback<TDSLoadSuggestionResult>) {
        eventListener?.onSymbolDetected(keywords, callback)
    }

    override fun onCollapseClicked() {
        eventListener?.onCollapseClicked()
    }

    override fun onExtendClicked() {
        eventListener?.onExtendClicked()
    }

    override fun onFunctionPanelClicked(function: TDSInputPanelFunction, position: Int) {
        eventListener?.onFunctionPanelClicked(function, position)
    }

    override fun onPrimaryButtonClicked() {
        eventListener?.onPrimaryButtonClicked()
    }

    override fun onSecondaryButtonClicked() {
        eventListener?.onSecondaryButtonClicked()
    }
}
