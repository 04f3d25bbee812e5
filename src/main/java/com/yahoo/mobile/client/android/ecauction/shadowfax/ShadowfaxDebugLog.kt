package com.yahoo.mobile.client.android.ecauction.shadowfax

import android.util.Log
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * Writes this message to the debug log under [tag], in non-release builds only.
 */
internal fun String.printDebugLog(tag: String) {
    if (ECSuperEnvironment.buildType.isNotRelease()) {
        Log.d(tag, this)
    }
}
