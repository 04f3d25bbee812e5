package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * User object of papi
 *
 */
class PapiImUser(
        val userId: String? = null,
        val welcome: String? = null,
        val avatarUrl: String? = null,
        val nickname: String? = null,
        val guidMigration: Long? = null,
        var userAttributes: String? = null,
        var description: String? = null,
        var profileId: String? = null,
        var hashtags: List<String>? = null,
        var backgroundImage: PapiImage? = null,
        var privacyPreferences: Map<String, Boolean>? = null,
        var publicPreferences: Map<String, Boolean>? = null,
        val friendCount: Int = 0,
        val followerCount: Int = 0,
        val followingCount: Int = 0,
        val phone: String? = null,
        val profileIdChangeAvailableTime: String? = null,
        val status: String? = null
)
