/*
 * One page of followed users, with the optional offset for the next page and the total result
 * count, all nullable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.compose.runtime.internal.StabilityInferred
import proguard.annotation.Keep

@Keep
@StabilityInferred(parameters = 0)
class AucFollowing(
    val users: List<User>? = null,
    val nextOffset: Int? = null,
    val resultsTotal: Int? = null
) {

    @StabilityInferred(parameters = 1)
    class User(
        val id: String
    )

    /**
     * Flattens users into their ids; a null users list gives an empty list instead of null.
     */
    val userIds: List<String>
        get() = users.orEmpty().map { it.id }
}
