/*
 * Sealed list-row model for followed hosts: a Header holding a total count, or an Item wrapping
 * one ECLiveHost.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost

sealed class FollowedHostUiModel {

    enum class Type {
        Header,
        Item;

        companion object {

            /**
             * Maps a view-type ordinal back to its entry: 0 gives Header, 1 gives Item, and any
             * other value gives null.
             */
            fun of(value: Int): Type? = entries.getOrNull(value)
        }
    }

    class Header(
        val total: Int,
    ) : FollowedHostUiModel()

    class Item(
        val liveHost: ECLiveHost,
    ) : FollowedHostUiModel()
}
