/*
 * Message states, each paired with its lowercase string value.
 */
package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

@Keep
enum class MboxMessageStatus(val value: String) {
    Clicked("clicked"),
    Unseen("unseen"),
    Seen("seen")
}
