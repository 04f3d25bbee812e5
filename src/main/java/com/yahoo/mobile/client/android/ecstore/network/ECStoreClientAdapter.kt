package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.models.ECTrophyEvaluationRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future

// Runs ECStoreClient's suspend calls in a coroutine so they can be used outside of coroutine code.
object ECStoreClientAdapter {

    /**
     * Each call starts at once in GlobalScope and is never cancelled when the caller goes away, so
     * an unused future still runs the request. A failure in the client call completes the future
     * exceptionally rather than throwing here.
     */
    fun getSubCategories(categoryId: String, enableCache: Boolean) =
        GlobalScope.future { ECStoreClient.getSubCategories(categoryId, enableCache) }

    fun getSystemNotification() = GlobalScope.future { ECStoreClient.getSystemNotification() }

    fun getTaskChallenges() = GlobalScope.future { ECStoreClient.getTaskChallenges() }

    fun getTopicList(moduleId: String) = GlobalScope.future { ECStoreClient.getTopicList(moduleId) }

    fun getTrophyEvaluation(request: ECTrophyEvaluationRequest) =
        GlobalScope.future { ECStoreClient.getTrophyEvaluation(request) }

    fun getTrophyLevels() = GlobalScope.future { ECStoreClient.getTrophyLevels() }

    /**
     * Both getTrophyProfile overloads return a future; which client call runs depends only on
     * whether a Boolean or a String is passed.
     */
    fun getTrophyProfile(forceUpdate: Boolean) = GlobalScope.future { ECStoreClient.getTrophyProfile(forceUpdate) }

    fun getTrophyProfile(ecid: String) = GlobalScope.future { ECStoreClient.getTrophyProfile(ecid) }

    fun getUserCoupons(start: Int, count: Int) = GlobalScope.future { ECStoreClient.getUserCoupons(start, count) }

    fun getViewAlsoView(productId: String, count: Int) =
        GlobalScope.future { ECStoreClient.getViewAlsoView(productId, count) }
}
