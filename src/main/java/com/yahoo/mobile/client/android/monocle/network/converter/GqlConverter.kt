/*
 * Retrofit converter that lets the delegate parse the GraphQL wrapper and returns just its data,
 * or null without a delegate.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.gql.GqlDataModel

import okhttp3.ResponseBody

import retrofit2.Converter

internal class GqlConverter<T>(private val delegate: Converter<ResponseBody, GqlDataModel<T>>?) : Converter<ResponseBody, T?> {

    override fun convert(value: ResponseBody): T? {
        return delegate?.convert(value)?.data
    }
}
