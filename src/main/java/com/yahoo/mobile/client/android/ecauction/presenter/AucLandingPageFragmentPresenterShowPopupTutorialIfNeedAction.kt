package com.yahoo.mobile.client.android.ecauction.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import com.yahoo.mobile.client.android.libs.ecmix.intent.findSwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import kotlinx.coroutines.delay

class AucLandingPageFragmentPresenterShowPopupTutorialIfNeedAction(
    private val owner: LifecycleOwner,
    private val activity: FragmentActivity,
    private val presenter: AucLandingPageFragmentPresenter
) {
    /**
     * Order: wait until resumed, pause 320 ms, await the switch notification and tab bar
     * animation, then show the tutorial.
     */
    suspend fun execute() {
        // should run showPopupTutorialIfNeeded when lifecycle at least on RESUME
        owner.lifecycle.withResumed(AucLandingPageFragmentPresenterShowPopupTutorialIfNeedBlock())

        // delay a bit
        delay(320L)

        // A missing controller skips its wait. Any failure here, including from
        // showPopTutorialIfNeed, is dropped.
        runCatching {
            // wait for the switch notification and the tab bar animation before showing the tutorial
            activity.findSwitchIntentController()?.awaitSwitchedNotification()
            activity.findTabBarController()?.awaitTabBarAnimation()

            presenter.showPopTutorialIfNeed(activity)
        }.onFailure {
            it.toString()
        }
    }
}
