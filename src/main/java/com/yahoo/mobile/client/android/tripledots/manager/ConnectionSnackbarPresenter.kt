/*
 * Shows and hides a connection-lost snackbar as the screen's lifecycle and the service's
 * connection events change. onStart marks the presenter started, registers coreListener and shows
 * the snackbar at once if the service is already disconnected. onStop reverses this: it
 * unregisters the listener and dismisses. Status events from coreListener then call show() or
 * dismiss(). At most one snackbar is held at a time, and show() does nothing while it is visible
 * or queued.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSConnectionStatus
import com.yahoo.mobile.client.android.tripledots.config.ConnectionSnackbarConfig
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import com.yahoo.mobile.client.android.tripledots.utils.ThemedContext
import java.lang.ref.WeakReference

/**
 * Shows a lasting snackbar with a reconnect action while the chat connection is lost, from start to
 * stop of [lifecycle]. [anchorView] is the screen's view: once it is gone nothing is shown.
 */
internal class ConnectionSnackbarPresenter(
    private val context: ThemedContext,
    lifecycle: Lifecycle,
    private val service: BaseCoreService,
    private val config: ConnectionSnackbarConfig,
    private val anchorView: WeakReference<View>,
) : DefaultLifecycleObserver {

    private var snackbar: Snackbar? = null
    /**
     * Set only between onStart and onStop; show() checks it, so an event arriving after stop
     * displays nothing.
     */
    private var isStarted = false

    private val coreListener = object : TDSCoreListener {
        override fun onConnectionStatusChanged(status: TDSConnectionStatus) {
            when (status) {
                TDSConnectionStatus.CONNECTED -> dismiss()
                TDSConnectionStatus.DISCONNECTED -> show()
                // A snackbar already showing stays up while reconnecting and goes away only on
                // CONNECTED.
                TDSConnectionStatus.CONNECTING -> Unit
            }
        }

        // Errors show the snackbar the same way as DISCONNECTED; repeated calls are ignored while
        // one is shown or queued.
        override fun onConnectionError(error: Throwable) {
            show()
        }

        @Deprecated("Use onTotalUnreadCountReceived(totalUnread: Int, unreadMap: Map<TDSChannelType, Int>?, unreadCountList: List<TDSUnreadChannel>?) instead")
        override fun onTotalUnreadCountReceived(totalUnread: Int, unreadMap: Map<TDSChannelType, Int>?) {
            // no-op
        }

        override fun onTotalUnreadCountReceived(
            totalUnread: Int,
            unreadMap: Map<TDSChannelType, Int>?,
            unreadCountList: List<TDSUnreadChannel>?
        ) {
            // no-op
        }
    }

    init {
        // The lifecycle replays the events up to its current state, so an already started owner
        // gets onStart right away.
        lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        isStarted = true
        service.registerCoreListener(coreListener)
        // A connection lost before the listener was registered sends no status change, so it is
        // checked here.
        if (!service.isConnected()) {
            show()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        isStarted = false
        service.unregisterCoreListener(coreListener)
        dismiss()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        snackbar = null
    }

    fun isSnackbarShownOrQueued(): Boolean = snackbar?.isShownOrQueued == true

    /**
     * Shows the snackbar in the config's parent view, or in [view] when given, unless it is
     * already showing or the screen is not started.
     */
    fun show(view: View? = null) {
        if (!isStarted || anchorView.get() == null || isSnackbarShownOrQueued()) {
            return
        }
        val parent = view ?: config.parentView
        snackbar = Snackbar.make(
            parent,
            context.value.getString(R.string.tds_error_message_connection_fail),
            Snackbar.LENGTH_INDEFINITE
        ).setAction(context.value.getString(R.string.tds_action_reconnect)) {
            config.listener?.onActionClicked()
            // Tapping the action dismisses the snackbar, which is then no longer shown or queued,
            // so a later DISCONNECTED or error can show a new one.
            service.connect()
        }.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onShown(transientBottomBar: Snackbar?) {
                config.listener?.onShown()
            }
        }).also { it.show() }
    }

    fun dismiss() {
        snackbar?.dismiss()
        // Clearing the field lets the next show() create a fresh snackbar.
        snackbar = null
    }
}
