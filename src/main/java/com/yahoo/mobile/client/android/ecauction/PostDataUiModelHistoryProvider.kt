/*
 * Function form of PreferenceUtils.getPostDataUiModelHistory, typed Any?, which is called again on
 * each invocation.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

class PostDataUiModelHistoryProvider :
    Function0<Any?>
{
    override operator fun invoke(): Any? =
        PreferenceUtils.getPostDataUiModelHistory()
}
