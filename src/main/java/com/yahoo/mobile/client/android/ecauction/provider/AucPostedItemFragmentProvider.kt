package com.yahoo.mobile.client.android.ecauction.provider

import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPostedItemListFragmentV2
import com.yahoo.mobile.client.android.ecauction.models.PermissionError

/**
 * Makes the posted-items screen, which shows [permissionError] (if any) above the list.
 */
class AucPostedItemFragmentProvider(private val permissionError: PermissionError?) {

    fun createFragment(): AucFragment = AucPostedItemListFragmentV2.newInstance(permissionError)
}
