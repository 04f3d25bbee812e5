package com.syvatix.sdk.user

/**
 * The users of the account, as [com.syvatix.sdk.LTSDKCallback.getUsers] reports them.
 */
class LTUsers
