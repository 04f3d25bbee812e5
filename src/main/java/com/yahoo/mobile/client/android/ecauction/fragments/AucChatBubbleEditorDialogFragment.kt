/*
 * A hidden host fragment shows a picker dialog as a child and reports one result to the TDS
 * listener once the picker is gone and any background work has finished. Two triggers run the same
 * readiness check: the child back stack listener and the completion of dataProcessJob. Delivery
 * waits for the STARTED state. It sends the message if a subclass has set one, and otherwise
 * reports that the editor closed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
abstract class AucChatBubbleEditorDialogFragment : TDSBubbleEditorFragment() {

    companion object {
        private const val TAG = "TripleDotsBubbleEditorDialogFragment"
    }

    private val topChildFragment: Fragment?
        get() = childFragmentManager.fragments.lastOrNull()

    /**
     * Assigning a job registers a completion handler that clears the field and re-runs the
     * readiness check, so a result cannot be sent while processing is still in progress.
     */
    protected var dataProcessJob: Job? = null
        set(value) {
            field = value
            value?.invokeOnCompletion {
                dataProcessJob = null
                sendMessageOrCloseEditorIfAllSet()
            }
        }
    protected var message: TDSMessage? = null
        set(value) {
            field = value
        }

    private fun sendMessageOrCloseEditor() {
        lifecycleScope.launch {
            // Wait until the fragment has reached STARTED before delivering the result
            withStarted {}
            // A null message means nothing was chosen, so the listener is told the editor closed
            // instead.
            message?.let {
                listener.onMessageCreated(it)
            } ?: listener.onEditorClosed()
        }
    }

    private fun sendMessageOrCloseEditorIfAllSet() {
        // A remaining child fragment means the picker dialog is still showing.
        if (topChildFragment != null || dataProcessJob != null) return
        sendMessageOrCloseEditor()
    }

    private val backStackChangeListener = FragmentManager.OnBackStackChangedListener {
        sendMessageOrCloseEditorIfAllSet()
    }

    /**
     * Override this to add permission gate.
     */
    protected open fun hasPermission(): Boolean = true

    abstract val targetDialogFragment: DialogFragment

    abstract val targetTag: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childFragmentManager.addOnBackStackChangedListener(backStackChangeListener)
        if (hasPermission()) {
            // Adding the dialog to the back stack makes its dismissal pop the stack, which fires
            // backStackChangeListener. Without permission nothing is shown, so this path never
            // triggers a result.
            targetDialogFragment.show(
                childFragmentManager.beginTransaction().addToBackStack(null),
                targetTag
            )
        }
    }

    override fun onDestroy() {
        childFragmentManager.removeOnBackStackChangedListener(backStackChangeListener)
        // This check runs only in debug builds.
        if (ECSuperEnvironment.buildType.isDebug() && dataProcessJob != null) {
            throw IllegalStateException("Processed Job should be done and the reference should be null")
        }
        super.onDestroy()
    }
}
