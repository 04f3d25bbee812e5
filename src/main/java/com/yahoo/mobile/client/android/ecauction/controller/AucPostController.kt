package com.yahoo.mobile.client.android.ecauction.controller

import android.os.Bundle

/**
 * Controller for the post feature.
 */
interface AucPostController {

    /**
     * Show the page when permission granted.
     */
    fun showPostFragmentOnPermissionGranted(postArgs: Bundle?)

    /**
     * Push add listing page to the current tab page.
     */
    fun pushPostFragment(args: Bundle)

    /**
     * Show option modal and live streaming button.
     */
    fun showPostOptionsAndLive()

    /**
     * Reset the current tab from posting.
     */
    fun resetCurrentTabFromPosting()
}
