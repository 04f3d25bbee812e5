/*
 * Converts a response body through the delegate and keeps only its data payload.
 */
package com.yahoo.mobile.client.android.monocle.ads.network.converter

import com.yahoo.mobile.client.android.monocle.ads.model.gql.GqlDataModel
import okhttp3.ResponseBody
import retrofit2.Converter

class GqlConverter<T>(
    private val delegate: Converter<ResponseBody, GqlDataModel<T>>?
) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T? {
        // A null delegate or a null model yields null.
        return delegate?.convert(value)?.data
    }
}
