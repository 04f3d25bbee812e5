/*
 * Holds topics; sort drops invalid ones, then orders by rank.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class Topics(
    @JvmField
    val topics: MutableList<Topic>? = null
) {
    fun sort() {
        topics?.apply {
            retainAll { it.isValid }
            sortWith(Comparator { o1, o2 ->
                o2.rank - o1.rank
            })
        }
    }
}
