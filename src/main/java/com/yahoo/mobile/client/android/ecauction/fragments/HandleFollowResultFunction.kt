/*
 * Function object that forwards each follow-result event, a wrapped Result carrying a map, to the
 * booth fragment's handleFollowResult.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlin.Result
import java.util.HashMap

internal class HandleFollowResultFunction(private val fragment: AucBoothFragment) :
    (Event<Result<HashMap<String, Any?>>>) -> Unit {

    override fun invoke(p1: Event<Result<HashMap<String, Any?>>>) {
        fragment.handleFollowResult(p1)
    }
}
