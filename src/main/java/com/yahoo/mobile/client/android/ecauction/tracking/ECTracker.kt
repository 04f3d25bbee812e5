/*
 * Holds ScreenName, a mutable descriptor for a tracked screen. It has a name, a space id that
 * defaults to 0 and an optional type, all set through three constructors.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

open class ECTracker {

    class ScreenName {
        @JvmField
        var name: String
        @JvmField
        var spaceId: Long
        var type: String? = null

        constructor(name: String) {
            this.name = name
            spaceId = 0
        }

        constructor(name: String, spaceId: Long) {
            this.name = name
            this.spaceId = spaceId
        }

        constructor(name: String, spaceId: Long, type: String?) {
            this.name = name
            this.spaceId = spaceId
            this.type = type
        }
    }
}
