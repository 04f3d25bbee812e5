/*
 * Holds the last reported user profile and republishes changes through LiveData to lifecycle-bound
 * observers. notifyUserProfileChanged ignores a profile whose guid and cookies both equal the
 * stored one, so repeated identical reports do not notify again.
 */
package com.yahoo.mobile.client.android.monocle.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

/**
 * Register observer for user profile changes
 * Notify the user profile changes to the observers
 */
object UserProfileRegistry {

    private var userProfile: MonocleEnvironment.UserProfile? = null

    private val userProfileWatcher = MutableLiveData<MonocleEnvironment.UserProfile>()

    fun notifyUserProfileChanged(profile: MonocleEnvironment.UserProfile?) {
        if (profile?.guid == userProfile?.guid && profile?.cookies == userProfile?.cookies) return
        userProfile = profile
        // LiveData's value setter must be called on the main thread.
        userProfileWatcher.value = profile
    }

    @Synchronized
    fun observeUserProfile(lifecycleOwner: LifecycleOwner, observer: Observer<MonocleEnvironment.UserProfile>) {
        // Removing the observer first lets the same observer be registered again under a different
        // LifecycleOwner, which LiveData otherwise rejects.
        userProfileWatcher.removeObserver(observer)
        userProfileWatcher.observe(lifecycleOwner, observer)
    }

    @Synchronized
    fun removeObserveUserProfile(observer: Observer<MonocleEnvironment.UserProfile>) {
        userProfileWatcher.removeObserver(observer)
    }

}
