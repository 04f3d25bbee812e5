package com.yahoo.mobile.client.android.libs.ecmix.actionbar

import androidx.fragment.app.Fragment

/**
 * Interface defining an actionbar controller.
 */
interface ActionBarController {
    /**
     * Return the style attributes for actionbar
     */
    val actionBarStyleAttributes: ActionBarStyleAttributes

    /**
     * Returns the actionbar's owner fragment
     */
    val actionbarOwnerFragment: Fragment?
        get() = null

    /**
     * Returns true if actionbar can not be updated
     */
    var isActionbarLocked: Boolean
        get() = false
        set(isLocked) {}

    /**
     * Checks if the actor is actionbar's owner
     */
    fun isActionbarOwner(actor: Fragment?): Boolean = false

    /**
     * Initializes controller.
     */
    fun initialize()

    /**
     * Restores to the initial state.
     */
    fun restoreInitialState()

    /**
     * Sets actionbar's owner fragment
     */
    fun setActionbarOwnerFragment(fragment: Fragment) {}

    /**
     * Updates current actionbar state
     */
    fun applyChanges(changes: ActionBarControllerState.() -> Unit)

    /**
     * Returns current actionbar state
     */
    val currentState: ActionBarControllerState

    /**
     * Returns a copy of current state so that it can be modified
     */
    val snapshotState: ActionBarControllerState

    /**
     * Replaces current state with given state
     */
    fun applyChanges(newState: ActionBarControllerState)
}
