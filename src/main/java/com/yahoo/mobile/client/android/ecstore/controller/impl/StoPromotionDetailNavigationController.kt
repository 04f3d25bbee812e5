/*
 * Adds promotion detail fragments over the activity's promotion content frame, but commits a
 * transaction only while the activity is resumed. A push made before onPostResume, or after a
 * pause, is kept as one pending job that onPostResume later runs. A later push overwrites an
 * earlier one that has not run yet. The host activity must call onPostResume for deferred pushes
 * to happen, and popping does nothing here.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController

class StoPromotionDetailNavigationController(private val activity: FragmentActivity) : NavigationController {

    /**
     * Starts false, so every push before the first onPostResume call is deferred.
     */
    private var isResumed = false
    /**
     * Holds at most one push; assigning a new job drops any earlier one that has not run.
     */
    private var pendingOnPostResumeJob: Runnable? = null

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> isResumed = false
                else -> {/*do nothing*/}
            }
        })
    }

    override fun popFragment(animated: Boolean, tag: String?) {
        //Do nothing
    }

    override fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int,
        tag: String,
        pushMode: FragmentPushMode,
        animated: Boolean
    ) {
        // Pushes on an activity that is not valid are dropped, not deferred.
        if (!activity.isValid()) {
            return
        }

        // The job is stored in every case, so the same transaction code runs either now or on
        // resume.
        pendingOnPostResumeJob = Runnable {
            activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId)
                .add(R.id.promotion_detail_content_frame, childFragment)
                .addToBackStack(tag)
                .commit()
        }
        if (isResumed) {
            pendingOnPostResumeJob?.run()
            pendingOnPostResumeJob = null
        }
    }

    /**
     * Marks the activity resumed, then runs and clears any stored push so it runs only once.
     */
    fun onPostResume() {
        isResumed = true
        pendingOnPostResumeJob?.run()
        pendingOnPostResumeJob = null
    }
}
