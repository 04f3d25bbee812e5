/*
 * Shows the subclass's target dialog on this fragment's child back stack, then waits for two
 * things: the dialog stack must be empty and the data job must be finished. After both, it either
 * passes the built message to the listener or reports that the editor closed. The dialog popping
 * off the back stack and the job completing each re-run the check, so whichever of the two ends
 * last triggers the result.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import kotlinx.coroutines.Job

abstract class TripleDotsBubbleEditorDialogFragment : TDSBubbleEditorFragment() {

    companion object {

        private const val TAG = "TripleDotsBubbleEditorDialogFragment"
    }

    abstract val targetDialogFragment: DialogFragment

    abstract val targetTag: String

    protected var message: TDSMessage? = null
        set(value) {
            field = value
        }

    /**
     * This is null once every child, including the target dialog, is gone.
     */
    private val topChildFragment: Fragment?
        get() = childFragmentManager.fragments.lastOrNull()

    private val backStackChangeListener: FragmentManager.OnBackStackChangedListener
            = FragmentManager.OnBackStackChangedListener {
        sendMessageOrCloseEditorIfAllSet()
    }

    private fun sendMessageOrCloseEditor() {
        // The callback is held until the fragment is started, so a result that arrives while
        // stopped is delivered later.
        lifecycleScope.launchWhenStarted {
            // A non-null message goes to onMessageCreated, and a null message goes to
            // onEditorClosed.
            message?.run { listener.onMessageCreated(this) } ?: listener.onEditorClosed()
        }
    }

    protected var dataProcessJob: Job? = null
        set(value) {
            field = value
            // The handler clears the field before re-checking. Without that, the check would still
            // see a pending job and never send.
            value?.invokeOnCompletion {
                dataProcessJob = null
                sendMessageOrCloseEditorIfAllSet()
            }
        }

    private fun sendMessageOrCloseEditorIfAllSet() {
        if (topChildFragment == null && dataProcessJob == null) {
            sendMessageOrCloseEditor()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        childFragmentManager.addOnBackStackChangedListener(backStackChangeListener)

        // Adding to the back stack makes dismissing the dialog pop the stack, which fires the
        // listener.
        targetDialogFragment.show(this.childFragmentManager.beginTransaction().addToBackStack(null), targetTag)
    }

    override fun onDestroy() {
        childFragmentManager.removeOnBackStackChangedListener(backStackChangeListener)
        // In debug builds this throws IllegalStateException if a job is still referenced at
        // destroy.
        if (ECAuctionApplication.isDebug() && dataProcessJob != null) {
            error("Processed Job should be done and the reference should be null")
        }
        super.onDestroy()
    }

}
