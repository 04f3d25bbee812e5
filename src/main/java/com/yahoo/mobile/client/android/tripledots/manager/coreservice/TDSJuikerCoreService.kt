/*
 * Declares suspending channel operations: joining, creating single or group channels, and inviting
 * members, each returning a string.
 */
package com.yahoo.mobile.client.android.tripledots.manager.coreservice

interface TDSJuikerCoreService {
    suspend fun joinChannel(chId: String): String

    suspend fun createSingleChannel(userId: String): String

    suspend fun createGroupChannel(chId: String?, subject: String, userIds: List<String>): String

    suspend fun inviteMembers(chId: String, userIds: List<String>): String
}
