/*
 * Places pushed fragments into the activity's content frame, deferring the commit while the
 * activity is not resumed. A lifecycle observer clears isResumed on ON_PAUSE, and the host must
 * call onPostResume to set it again and run any pending push. pushChildFragment builds a replace
 * transaction added to the back stack. It then either commits it at once or stores it as the
 * single pending job, which each later push overwrites.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController

class StoProductItemNavigationController(
    private val activity: FragmentActivity
) : NavigationController {

    /**
     * Starts false, so pushes made before the first onPostResume wait for it.
     */
    private var isResumed = false

    private var pendingOnPostResumeJob: Runnable? = null

    init {
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> {
                        isResumed = false
                    }
                    else -> {}
                }
            }
        })
    }

    override val topFragment: Fragment?
        get() = getTopFragment(null)

    fun onPostResume() {
        isResumed = true
        pendingOnPostResumeJob?.let { pendingJob ->
            pendingJob.run()
            pendingOnPostResumeJob = null
        }
    }

    override fun pushChildFragment(
        childFragment: Fragment,
        enterAnim: Int,
        exitAnim: Int,
        popEnterAnim: Int,
        popExitAnim: Int,
        tag: String,
        pushMode: FragmentPushMode,
        allowStateLoss: Boolean
    ) {
        val transaction = activity.supportFragmentManager.beginTransaction()

        // Custom animations are set only when both enter and exit are non-zero; for example,
        // enterAnim 0 leaves the default transition.
        if (enterAnim != 0 && exitAnim != 0) {
            transaction.setCustomAnimations(
                enterAnim,
                exitAnim,
                popEnterAnim,
                popExitAnim
            )
        }

        transaction.replace(R.id.content_frame, childFragment)
        // The back-stack entry is named by the fragment's hash code as text.
        transaction.addToBackStack(childFragment.hashCode().toString())

        val runnable = Runnable {
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commit()
            }
        }

        pendingOnPostResumeJob = runnable

        if (isResumed) {
            runnable.run()
            pendingOnPostResumeJob = null
        }
    }

    override fun popFragment(pushAnim: Boolean, tag: String?) {
        // Nothing to do
    }

    fun getTopFragment(clazz: Class<*>?): Fragment? {
        // Returns the first visible fragment in the manager's list, limited to instances of clazz
        // when one is given, or null when none matches.
        return activity.supportFragmentManager.fragments.firstOrNull {
            it.isVisible && (clazz == null || clazz.isInstance(it))
        }
    }
}
