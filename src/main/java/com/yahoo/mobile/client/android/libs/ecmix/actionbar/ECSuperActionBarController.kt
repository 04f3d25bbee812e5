/*
 * Holds the actionbar state and applies each new state to the activity's app bar, toolbar and
 * title views. initialize must run first: it builds the subclass's initial state, keeps it for
 * restoreInitialState and applies it. Until then, currentState and restoreInitialState throw.
 * Lambda edits run on a snapshot that then goes through applyChanges(newState).
 */
package com.yahoo.mobile.client.android.libs.ecmix.actionbar

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference

/**
 * Super class for creating an actionbar controller for ECSuperController
 */
abstract class ECSuperActionBarController(
    private val activity: AppCompatActivity,
    private val appBarLayout: AppBarLayout,
    private val toolbar: Toolbar,
    private val toolbarTitleTextView: TextView?,
    private val fakeToolbarView: View?
) : ActionBarController {

    override var isActionbarLocked: Boolean = false

    /**
     * Built once, on first access, by the subclass factory.
     */
    protected val actionBarStyleAttrs: ActionBarStyleAttributes by lazy {
        createActionBarStyleAttributes()
    }

    override val actionBarStyleAttributes: ActionBarStyleAttributes
        get() = actionBarStyleAttrs

    /**
     * Held weakly so the controller does not keep a fragment alive; a collected fragment reads as
     * no owner.
     */
    private var actionbarOwnerFragmentRef: WeakReference<Fragment>? = null

    override val actionbarOwnerFragment: Fragment?
        get() = actionbarOwnerFragmentRef?.get()

    override fun isActionbarOwner(actor: Fragment?): Boolean {
        val ref = actionbarOwnerFragmentRef?.get()
        // Identity check: an equal but different fragment is not the owner, and null on either
        // side gives false.
        return ref != null && actor != null && ref === actor
    }

    private var initialState: ActionBarControllerState? = null
    private var state: ActionBarControllerState? = null

    override val currentState: ActionBarControllerState
        get() = requireNotNull(state) { "Did you forget calling ActionBarController.initialize()?" }

    override val snapshotState: ActionBarControllerState
        get() = currentState.copy()

    /**
     * Edits go to a copy, so the stored state changes only through applyChanges(newState).
     */
    override fun applyChanges(changes: ActionBarControllerState.() -> Unit) {
        val snapshot = snapshotState
        changes(snapshot)
        applyChanges(snapshot)
    }

    override fun initialize() {
        createInitialState().also {
            initialState = it
            applyChanges(it)
        }
    }

    override fun restoreInitialState() {
        applyChanges(
            requireNotNull(initialState) { "Did you forget calling ActionBarController.initialize()?" }
        )
    }

    override fun setActionbarOwnerFragment(fragment: Fragment) {
        actionbarOwnerFragmentRef = WeakReference(fragment)
    }

    /**
     * applyTo gets the previous state, which is null on the first call, along with the views it
     * updates.
     */
    override fun applyChanges(newState: ActionBarControllerState) {
        newState.applyTo(
            state,
            activity,
            appBarLayout,
            toolbar,
            toolbarTitleTextView,
            fakeToolbarView
        )
        // Assigned after applyTo, so if applyTo throws, the old state stays in place.
        state = newState
    }

    protected abstract fun createActionBarStyleAttributes(): ActionBarStyleAttributes
    protected abstract fun createInitialState(): ActionBarControllerState
}
