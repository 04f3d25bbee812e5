/*
 * Loads the NTK Explore banner result and, for a logged-in user, looks up friend status for the
 * banners' entity ids and sets it on copies of the banners.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBannerResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Fetches banner items from NTK Explore.
 * If user is logged-in, prepare friend status list and mark banner items friend or not.
 */
internal suspend fun CoroutineScope.fetchExploreNtkBanners(): ExploreNtkBannerResult? {

    // async followed at once by await just runs the call and waits; a null result makes the whole
    // function return null.
    val exploreNtkBannerResult = async {
        deferredNtkBannerResult()
    }.await() ?: return null

    val banners = exploreNtkBannerResult.banners

    if (!UserProfileRegistry.isYahooLoggedIn()) {
        return exploreNtkBannerResult
    }

    // Null when there are no banners or none has an entity id.
    val idList = banners?.mapNotNull {
        it.entity?.id
    }?.takeIf {
        it.isNotEmpty()
    }

    val friendStatusList = async {
        deferredFriendStatusList(idList)
    }.await()

    val idIsFriendMap = friendStatusList?.associate {
        it.targetId to it.isFriend
    }

    if (banners?.isNotEmpty() == true && idIsFriendMap?.isNotEmpty() == true) {
        val newBannerList = banners.mapNotNull { banner ->
            val id = banner.entity?.id ?: return@mapNotNull null
            // Ids missing from the map count as not friends, and banners without an entity id are
            // left out of the new list.
            val isFriend = idIsFriendMap[id] == true
            banner.copy(isFriend = isFriend)
        }
        return exploreNtkBannerResult.copy(banners = newBannerList.toList())
    }
    return exploreNtkBannerResult
}
