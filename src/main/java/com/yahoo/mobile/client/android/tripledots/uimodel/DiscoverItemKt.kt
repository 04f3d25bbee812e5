/*
 * Reads a link from the last message of a P13nItem's entity. The annotation sets the JVM class
 * name that holds the function.
 */
@file:JvmName("DiscoverItemKt")

package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText

/**
 * Text content ignores index and returns the url of its first link. Collection and carousel
 * content return the link of the block at index. Any other content, or a null message or content,
 * gives null. For example, index 3 with two blocks gives null.
 */
fun DiscoverItem.P13nItem.getLink(index: Int) = this.item
    .entity
    .lastMessage
    ?.content
    ?.let {  content ->
        when (content) {
            is TDSMessageContentText -> content.links?.firstOrNull()?.url
            is TDSMessageContentCollection -> content.blocks.getOrNull(index)?.link
            is TDSMessageContentCarousel -> content.blocks.getOrNull(index)?.link
            else -> null
        }
    }
