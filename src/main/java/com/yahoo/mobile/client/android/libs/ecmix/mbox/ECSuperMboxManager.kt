package com.yahoo.mobile.client.android.libs.ecmix.mbox

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.mbox.network.MboxClient

/**
 * Keeps the count of unseen message box messages of each property, for badges to observe.
 */
object ECSuperMboxManager {

    private val unseenMessageCounts = mutableMapOf<ECSuperProperty, MutableLiveData<Int>>()

    @Synchronized
    private fun countOf(property: ECSuperProperty): MutableLiveData<Int> =
        unseenMessageCounts.getOrPut(property) { MutableLiveData(0) }

    fun getUnseenMessageCount(property: ECSuperProperty): LiveData<Int> = countOf(property)

    /**
     * Safe to call from any thread; observers get the count on the main thread.
     */
    fun setUnseenMessageCount(property: ECSuperProperty, count: Int) {
        countOf(property).postValue(count)
    }

    /**
     * Fetches the unseen count of the given categories for the signed-in user; without a user
     * there is nothing unseen. Network errors are thrown to the caller.
     */
    suspend fun updateUnseenMessageCount(
        property: ECSuperProperty,
        userInfo: MboxUserInfo?,
        categories: List<MboxCategory>
    ) {
        if (userInfo == null) {
            setUnseenMessageCount(property, 0)
            return
        }
        val response = MboxClient.getUnseenMessagesCount(userInfo.cookie, categories)
        setUnseenMessageCount(property, response.resultsTotal ?: 0)
    }
}
