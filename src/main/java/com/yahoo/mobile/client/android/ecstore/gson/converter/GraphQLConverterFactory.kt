package com.yahoo.mobile.client.android.ecstore.gson.converter

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.models.GraphQLDataModel
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Parses each response body as GraphQLDataModel<type> with the next converter and unwraps it with
 * GraphQLConverter. When no later converter can parse the wrapper, returns null so Retrofit asks
 * the other factories.
 */
class GraphQLConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return runCatching {
            val delegate = retrofit.nextResponseBodyConverter<GraphQLDataModel<Any>>(
                this,
                TypeToken.getParameterized(GraphQLDataModel::class.java, type).type,
                annotations
            )
            GraphQLConverter(delegate)
        }.getOrNull()
    }
}
