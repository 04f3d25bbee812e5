/*
 * Models the error entries of a GraphQL response as nullable, defaulted fields, so Gson can fill
 * whatever parts the server sends. Each error may carry source locations, a path and extensions,
 * whose nested response body holds a backend error object and a store error response.
 */
package com.yahoo.mobile.client.android.ecshopping.models

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class GraphQLError(
    val message: String? = null,
    val locations: List<Location>? = null,
    val path: List<String>? = null,
    val extensions: Extensions? = null
) {
    @StabilityInferred(parameters = 0)
    data class Extensions(
        val code: String? = null,
        val exception: Exception? = null,
        val response: Response? = null
    ) {
        @StabilityInferred(parameters = 1)
        data class Exception(
            val apiBaseExtend: ApiBaseExtend? = null
        ) {
            @StabilityInferred(parameters = 1)
            data class ApiBaseExtend(
                @SerializedName("class") val clazz: String? = null,
                val method: String? = null
            )
        }

        @StabilityInferred(parameters = 0)
        data class Response(
            val body: ECErrors? = null,
            val md5: String? = null,
            val status: Int? = null,
            val statusText: String? = null
        )
    }

    @StabilityInferred(parameters = 0)
    data class ECErrors(
        @SerializedName(value = "errors", alternate = ["error"]) val error: ECError? = null,
        @SerializedName("Response") val response: ShpStoreGqlErrorResponse? = null
    )

    @StabilityInferred(parameters = 1)
    data class ECError(
        val code: Int? = null,
        val message: String? = null
    )

    @StabilityInferred(parameters = 1)
    data class Location(
        val column: Int? = null,
        val line: Int? = null
    )
}
