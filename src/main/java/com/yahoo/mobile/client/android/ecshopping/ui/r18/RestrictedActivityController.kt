package com.yahoo.mobile.client.android.ecshopping.ui.r18

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil

/**
 * Controller that checks whether the user is an adult; the unlock flag is stored in ECMIX preference.
 */
class RestrictedActivityController(fragment: Fragment, callback: ActivityResultCallback<Boolean>?) {
    /**
     * The launcher is registered at construction, so this controller must be built while the
     * fragment can still register for results.
     */
    private val launcher: ActivityResultLauncher<Unit> = fragment.registerForActivityResult(
        ShpRestrictedAdultResultContract()
    ) { result ->
        callback?.onActivityResult(result)
        // The caller's callback always runs first; the navigation step below applies only inside
        // ECShoppingActivity.
        val activity = fragment.activity as? ECShoppingActivity ?: return@registerForActivityResult
        // Leave the restricted page when verification was not passed
        if (!result && activity.isValid()) {
            activity.findNavigationController()?.popFragment(true)
        }
    }

    constructor(fragment: Fragment) : this(fragment, null)

    fun launch() {
        launcher.launch(Unit)
    }

    companion object {
        /**
         * @return whether the restricted content is unlocked
         */
        @JvmStatic
        fun isUnlockedRestrictedContent() : Boolean {
            // With no active account, restricted content always counts as locked.
            val accountGuid = ShpAccountManager.getInstance().activeAccountGuid ?: return false
            return PreferenceUtil.isUnlockedRestrictedContent(accountGuid)
        }
    }
}
