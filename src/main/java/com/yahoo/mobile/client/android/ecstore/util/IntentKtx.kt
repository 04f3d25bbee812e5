/*
 * Reads back the action and extra set by DeepLinkIntentUtils. A null intent gives false for both.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Intent

val Intent?.isDeepLink: Boolean
    get() = this?.action == Intent.ACTION_VIEW
    
val Intent?.isStartFromThisApp: Boolean
    get() = this?.getBooleanExtra("is_start_from_this_app", false) ?: false
