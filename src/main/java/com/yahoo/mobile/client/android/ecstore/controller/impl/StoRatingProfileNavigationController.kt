/*
 * Handles navigation for an activity that stacks fragments in its content frame. A push adds a
 * fragment on top of the current one and waits until the activity is at least started before
 * committing. The top fragment is whichever one currently sits in the frame, and popping is handed
 * to the activity's back handling.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultFragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController

class StoRatingProfileNavigationController(private val activity: FragmentActivity) : NavigationController {

    /**
     * Reads the frame on every access, so after a committed push it reports the newly added child.
     */
    override val topFragment: Fragment?
        get() = activity.supportFragmentManager.findFragmentById(R.id.content_frame)

    /**
     * Null when there is no top fragment or it is not an ECSuperFragment; otherwise a new wrapper
     * is built on each read.
     */
    override val topFragmentController: FragmentController?
        get() = (topFragment as? ECSuperFragment)?.let { DefaultFragmentController(it) }

    override fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int, exitAnimId: Int, popEnterAnimId: Int, popExitAnimId: Int,
        tag: String,
        pushMode: FragmentPushMode,
        animated: Boolean
    ) {
        // launchWhenStarted holds the block until the lifecycle reaches STARTED, so a push made
        // while stopped commits later; the tag is not used for the back stack entry.
        activity.lifecycleScope.launchWhenStarted {
            activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId)
                .add(R.id.content_frame, childFragment)
                .addToBackStack(null)
                .commit()
        }
    }

    override fun popFragment(animated: Boolean, tag: String?) {
        // Ignores animated and tag; the activity's back handling decides what is removed.
        activity.onBackPressed()
    }
}
