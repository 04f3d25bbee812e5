/*
 * Function object that reports whether a Booth response is successful, leaving the decision
 * entirely to the response's own isSuccessful check.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.Booth
import com.yahoo.mobile.client.android.ecauction.models.CapybaraResponse

internal object BoothSuccessCheck : (CapybaraResponse<Booth>) -> Boolean {

    override fun invoke(response: CapybaraResponse<Booth>): Boolean {
        return response.isSuccessful()
    }
}
