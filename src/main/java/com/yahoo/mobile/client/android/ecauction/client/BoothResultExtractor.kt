/*
 * Function object that takes a Booth response and returns its result field as it is, with no
 * success check.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.Booth
import com.yahoo.mobile.client.android.ecauction.models.CapybaraResponse

internal object BoothResultExtractor : (CapybaraResponse<Booth>) -> Booth {
    override fun invoke(response: CapybaraResponse<Booth>): Booth {
        return response.result
    }
}
