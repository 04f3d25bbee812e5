/*
 * Starts the restricted adult-content check through the Activity Result API and acts on its
 * Boolean answer. The launcher is registered as the controller is built, so the controller must be
 * built while the fragment still allows registration, and launch comes later. The companion check
 * reports whether the active account has unlocked restricted content.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.r18

import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil

class ShpRestrictedActivityController(
    fragment: Fragment,
    callback: ActivityResultCallback<Boolean>?,
) {
    /**
     * The optional callback always sees the result first; a false result then pops the current
     * fragment, but only when the host is a valid ECShoppingActivity.
     */
    private val launcher = fragment.registerForActivityResult(
        contract = ShpRestrictedAdultResultContract(),
        callback = { isAdult ->
            callback?.onActivityResult(isAdult)

            val activity = fragment.activity as? ECShoppingActivity ?: return@registerForActivityResult
            if (!isAdult && activity.isValid()) {
                val navController = activity.findNavigationController()
                navController?.popFragment(true)
            }
        },
    )

    constructor(fragment: Fragment) : this(fragment, null)

    fun launch() {
        launcher.launch(Unit)
    }

    companion object {
        /**
         * Judge if the restricted content is unlocked.
         */
        fun isUnlockedRestrictedContent(): Boolean {
            val accountGuid = ShpAccountManager.instance.activeAccountGuid ?: return false
            return PreferenceUtil.isUnlockedRestrictedContent(accountGuid)
        }
    }
}
