package com.syvatix.sdk.user

/**
 * The status of one user, as [com.syvatix.sdk.LTSDKCallback.getUserStatusWithSemiUIDs] reports it.
 */
class LTUserStatus
