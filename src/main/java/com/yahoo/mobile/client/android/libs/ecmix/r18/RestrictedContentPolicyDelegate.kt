package com.yahoo.mobile.client.android.libs.ecmix.r18

/**
 * Abstraction for Ecmix module that exposes account related information.
 */
interface RestrictedContentPolicyDelegate {

    /**
     * The result comes back through a callback, not a return value; only onSuccess carries a
     * String.
     */
    fun requestLogin(onSuccess: (String) -> Unit, onFailure: () -> Unit)

    /**
     * Query whether member is come of age.
     *
     * @param guid String
     * @return Boolean
     */
    suspend fun isMemberComeOfAge(guid: String): Boolean

    /**
     * Return user's active account guid, null if none.
     */
    val activeAccountGuid: String?
}
