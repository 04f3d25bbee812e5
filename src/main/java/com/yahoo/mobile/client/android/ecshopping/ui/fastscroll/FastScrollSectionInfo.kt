/*
 * Pairs a section label with a position; equality and hashing both use the two fields, so equal
 * instances hash alike in sets and maps.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fastscroll

import java.util.Objects

class FastScrollSectionInfo(
    var name: String,
    var position: Int
) {
    override fun equals(other: Any?): Boolean {
        return other is FastScrollSectionInfo &&
            this.name == other.name && this.position == other.position
    }

    override fun hashCode(): Int {
        return Objects.hash(name, position)
    }
}
