package com.yahoo.mobile.client.android.ecstore.deeplink

import androidx.fragment.app.FragmentActivity

/**
 * The DeepLinkExecutor is the entry point for executing deeplink related actions, e.g. "open product", "open category".
 */
internal class DeepLinkExecutor @JvmOverloads constructor(
    private val activity: FragmentActivity,
    private val tracker: DeepLinkTracker = DeepLinkTracker()
) {
    /**
     * Fails through requireActionType when the args carry no action type.
     */
    fun execute(args: DeepLinkArgs) {
        // The action is built per call, so each execution starts from a fresh action object with
        // the shared tracker.
        val action = DeepLinkActionType.valueOf(args.requireActionType().name).createAction()
        action.execute(activity, tracker, args)
    }
}
