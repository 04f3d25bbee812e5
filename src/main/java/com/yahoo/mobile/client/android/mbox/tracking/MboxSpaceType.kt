/*
 * Enumerates the space kinds passed to space-id lookups; each carries a string id.
 */
package com.yahoo.mobile.client.android.mbox.tracking

enum class MboxSpaceType(val id: String) {
    MessageList("messagelist")
}
