/*
 * A Retrofit body converter that parses a response through the delegate into GraphQLDataModel and
 * returns only its data. The result is null when the delegate returns null.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.yahoo.mobile.client.android.ecshopping.models.GraphQLDataModel
import okhttp3.ResponseBody
import retrofit2.Converter

class ShpGraphQLConverter<T>(private val delegate: Converter<ResponseBody, GraphQLDataModel<T>>) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T? {
        val model = delegate.convert(value)
        return model?.data
    }
}
