package com.yahoo.mobile.client.android.libs.ecmix.tabbar

import androidx.fragment.app.Fragment

/**
 * Define a way to create fragments for each tab.
 */
fun interface TabFragmentFactory {

    /**
     * Create the fragment for the given id
     */
    fun createFragment(id: String): Fragment
}
