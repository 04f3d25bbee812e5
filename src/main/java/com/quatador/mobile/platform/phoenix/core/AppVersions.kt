package com.quatador.mobile.platform.phoenix.core

import android.content.Context

/**
 * Version of the host app as the sign-in requests report it.
 */
object AppVersions {

    @JvmStatic
    fun getAppVersion(context: Context): String = BaseUri.getAppVersion2(context)
}
