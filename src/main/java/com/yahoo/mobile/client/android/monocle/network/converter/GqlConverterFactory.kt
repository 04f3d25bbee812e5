package com.yahoo.mobile.client.android.monocle.network.converter

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDataModel
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Unwraps GraphQL responses: the body is read as a [GqlDataModel] by the next converter (Gson) and
 * only its data is returned. Methods annotated with [JsonResponse] are left to the next converter.
 */
internal class GqlConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (annotations.any { it is JsonResponse }) {
            return null
        }
        val envelopeType = TypeToken.getParameterized(GqlDataModel::class.java, type).type
        val delegate: Converter<ResponseBody, GqlDataModel<Any>> =
            retrofit.nextResponseBodyConverter(this, envelopeType, annotations)
        return GqlConverter(delegate)
    }
}
