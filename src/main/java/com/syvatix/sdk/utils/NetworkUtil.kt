package com.syvatix.sdk.utils

/**
 * Has no members, so an instance carries no state or behavior.
 */
class NetworkUtil {
}
