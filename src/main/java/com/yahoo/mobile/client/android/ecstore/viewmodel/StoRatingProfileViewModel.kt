/*
 * Loads a trophy profile for either the signed-in user or another user, and clears old product
 * review drafts. The nested Factory builds the view model from launch intent extras. Construction
 * starts the profile load at once, and its result is published through trophyProfile.
 * removeOutdatedProductReviewDrafts is a separate call that deletes old drafts on the IO
 * dispatcher.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoRatingProfileViewModel(
    val targetEcid: String?,
    var defaultTab: ECConstants.ECMyReviewTab?
) : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    class Factory(private val intent: Intent?) : ViewModelProvider.Factory {
        /**
         * A null intent or missing extras give a null targetEcid and defaultTab; a defaultTab
         * extra of another type makes the cast throw.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoRatingProfileViewModel::class.java)) {
                return (StoRatingProfileViewModel(
                    intent?.getStringExtra("ecid"),
                    if (intent?.hasExtra("defaultTab") == true) {
                        intent.getSerializableExtra("defaultTab") as ECConstants.ECMyReviewTab
                    } else {
                        null
                    }
                ) as T)
            }

            // Any class this view model cannot be assigned to ends here.
            throw IllegalStateException(
                "Can't cast ${modelClass.canonicalName} to StoRatingProfileViewModel"
            )
        }
    }

    private val _trophyProfile = MutableLiveData<ECTrophyProfile>()
    val trophyProfile = _trophyProfile as LiveData<ECTrophyProfile>

    init {
        viewModelScope.launch {
            // A null targetEcid selects the user's own profile; the published value can be null
            // when the client returns none.
            _trophyProfile.value = if (targetEcid == null) loadMyTrophyProfile() else loadTrophyProfile(targetEcid)
        }
    }

    fun removeOutdatedProductReviewDrafts() {
        // A missing or empty guid returns without deleting anything.
        val account = StoAccountManager.instance.getActiveAccount()?.guid?.takeIf { it.isNotEmpty() } ?: return
        // The cutoff is now minus 7,776,000,000 ms, taken before the coroutine starts.
        val expiredTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(90)
        viewModelScope.launch(Dispatchers.IO) {
            // Any database failure is caught and dropped.
            runCatching {
                // remove drafts older than 90 days
                ECStoreApplication.draftReviewDatabase.draftProductReviewDao()
                    .removeOutdatedProductReviews(account, expiredTime)
            }
        }
    }

    private suspend fun loadMyTrophyProfile(): ECTrophyProfile? {
        return ECStoreClient.getTrophyProfile(false)
    }

    private suspend fun loadTrophyProfile(targetEcid: String): ECTrophyProfile? {
        return ECStoreClient.getTrophyProfile(targetEcid)
    }
}
