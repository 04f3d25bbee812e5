package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

/**
 * The chat message shortcuts set in the CMS, offered as suggestion words in the chat input.
 */
@Keep
class ECCmsChatMessageShortcuts(
    shortcuts: List<String>
) {
    val suggestionWords: List<String> = shortcuts
}
