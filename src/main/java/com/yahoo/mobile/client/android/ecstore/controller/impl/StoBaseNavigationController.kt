/*
 * Supplies shorter pushChildFragment overloads, each of which fills in one default and hands off
 * to the next longer one. The chain ends in the eight-argument version that subclasses implement.
 * The defaults are the sto_enter and sto_exit animations, zero pop animations, a tag taken from
 * the fragment's hash code, the Replace push mode and no state loss allowed.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController

/**
 * Base class for providing default implementation of [NavigationController].
 */
abstract class StoBaseNavigationController : NavigationController {
    fun pushChildFragment(childFragment: Fragment) {
        pushChildFragment(
            childFragment,
            R.anim.sto_enter,
            R.anim.sto_exit
        )
    }

    fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int
    ) {
        // A pop animation id of 0 means no animation resource is given for popping.
        pushChildFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            0,
            0
        )
    }

    fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int
    ) {
        // The tag is the hash code written as decimal text, so a hash code of 12345 gives the tag
        // "12345".
        pushChildFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            popEnterAnimId,
            popExitAnimId,
            childFragment.hashCode().toString()
        )
    }

    fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int,
        tag: String
    ) {
        pushChildFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            popEnterAnimId,
            popExitAnimId,
            tag,
            FragmentPushMode.Replace
        )
    }

    fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int,
        tag: String,
        pushMode: FragmentPushMode
    ) {
        // This is the last hop: allowStateLoss is fixed to false, and the call goes to the
        // subclass override, such as the chat search result or tab navigation controller.
        pushChildFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            popEnterAnimId,
            popExitAnimId,
            tag,
            pushMode,
            false
        )
    }
}
