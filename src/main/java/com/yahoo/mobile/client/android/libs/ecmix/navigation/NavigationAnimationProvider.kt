package com.yahoo.mobile.client.android.libs.ecmix.navigation

import com.yahoo.mobile.client.android.libs.ecmix.base.R

/**
 * Global navigation animation provider.
 *
 * The value of the animation Ids can be overwritten over the runtime.
 */
object NavigationAnimationProvider {

    /**
     * Resource id of the enter animation (for pushing a new fragment).
     *
     * Default to [R.anim#ecsuper_enter]; Use [setEnableShortAnimations] to
     * custom the return value.
     */
    var enterAnimId: Int = R.anim.ecsuper_enter

    /**
     * Resource id of the exit animation (for pushing a new fragment).
     *
     * Default to [R.anim#ecsuper_exit]; Use [setEnableShortAnimations] to
     * custom the return value.
     */
    var exitAnimId: Int = R.anim.ecsuper_exit

    /**
     * Resource id of the enter animation (for popping current fragment).
     *
     * Default to [R.anim#ecsuper_pop_enter]; Use [setEnableShortAnimations] to
     * custom the return value.
     */
    var popEnterAnimId: Int = R.anim.ecsuper_pop_enter

    /**
     * Resource id of the exit animation (for popping current fragment).
     *
     * Default to [R.anim#ecsuper_pop_exit]; Use [setEnableShortAnimations] to
     * custom the return value.
     */
    var popExitAnimId: Int = R.anim.ecsuper_pop_exit

    /**
     * Enable/Disable short animations.
     *
     * @param isEnabled True to enable short animations; otherwise, false to use the legacy ones.
     */
    fun setEnableShortAnimations(isEnabled: Boolean) {
        // Enabling restores the initial ids, so the short set is the default one. All four ids are
        // switched together so that push and pop animations always come from the same set.
        if (isEnabled) {
            enterAnimId = R.anim.ecsuper_enter
            exitAnimId = R.anim.ecsuper_exit
            popEnterAnimId = R.anim.ecsuper_pop_enter
            popExitAnimId = R.anim.ecsuper_pop_exit
        } else {
            enterAnimId = R.anim.ecsuper_enter_legacy
            exitAnimId = R.anim.ecsuper_exit_legacy
            popEnterAnimId = R.anim.ecsuper_pop_enter_legacy
            popExitAnimId = R.anim.ecsuper_pop_exit_legacy
        }
    }
}
