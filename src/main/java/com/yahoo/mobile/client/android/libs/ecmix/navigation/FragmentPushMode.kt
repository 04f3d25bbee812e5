package com.yahoo.mobile.client.android.libs.ecmix.navigation

/**
 * Various push modes to control how to push new fragment onto the stack.
 */
enum class FragmentPushMode {

    /**
     * Replace the current top fragment with the new one.
     */
    Replace,

    /**
     * Add the new fragment to the stack and show it as the current top one.
     */
    Add,
}
