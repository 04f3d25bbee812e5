/*
 * Notice kinds with their key and image URL. UNKNOWN leaves both null, and COA_PREVENTION reads
 * its URL from FeatureControlUtils when the enum initializes.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils

enum class NoticeMessageType(val key: String? = null, val messageImageUrl: String? = null) {
    COA_PREVENTION(KEY_COA_PREVENTION, FeatureControlUtils.cOAPreventionNoticeMessageImageUrl), UNKNOWN
}
