/*
 * Exposes the user data source of an optional extra data source as a function that is evaluated on
 * each call.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSUserDataSource

internal class UserDataSourceProvider(
    private val extraDataSource: MessageExtraDataSource?
) : () -> TDSUserDataSource? {
    /**
     * Null when the extra data source is missing or has no user source.
     */
    override fun invoke(): TDSUserDataSource? = extraDataSource?.userDataSource
}
