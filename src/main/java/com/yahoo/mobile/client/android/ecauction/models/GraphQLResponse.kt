/*
 * Describes a GraphQL response envelope that Gson fills in: a typed data wrapper plus a nested
 * tree of error details, covering locations, path and extensions that carry an HTTP-style
 * response. @Keep stops shrinking from renaming or removing the fields that reflection-based
 * parsing relies on. The errorList getter walks only into the first error to surface the body's
 * error list.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@Keep
@StabilityInferred(parameters = 0)
data class GraphQLResponse<T>(
    var data: GraphQLDataWrapper<T>? = null,
    var errors: List<GraphQLError>? = null
) {
    @Keep
    @StabilityInferred(parameters = 0)
    data class GraphQLError(
        var locations: List<Location>? = null,
        var message: String? = null,
        var path: List<String>? = null,
        var extensions: Extensions? = null
    ) {
        @Keep
        @StabilityInferred(parameters = 0)
        data class Location(
            var column: Int? = null,
            var line: Int? = null
        )

        @Keep
        @StabilityInferred(parameters = 0)
        data class Extensions(
            var code: String? = null,
            var exception: Exception? = null,
            var response: Response? = null
        ) {
            @Keep
            @StabilityInferred(parameters = 0)
            data class Exception(
                var apiBaseExtend: ApiBaseExtend? = null
            ) {
                @Keep
                @StabilityInferred(parameters = 0)
                data class ApiBaseExtend(
                    @SerializedName("class") var clazz: String? = null,
                    var method: String? = null
                )
            }

            @Keep
            @StabilityInferred(parameters = 0)
            data class Response(
                var body: ECErrors? = null,
                var md5: String? = null,
                var status: Int? = null,
                var statusText: String? = null
            )
        }
    }

    /**
     * Returns body.errors of the first error only when its extensions, response and body are all
     * present, otherwise null; an empty errors list gives null through getOrNull.
     */
    val errorList: List<ECError>?
        get() {
            // The return inside these lambdas leaves the getter itself, so the body's errors list
            // is returned directly.
            errors?.getOrNull(0)?.let { error ->
                error.extensions?.response?.let { response ->
                    response.body?.let { errorBody ->
                        return errorBody.errors
                    }
                    response.status?.let { status ->
                        "status code: $status"
                    }
                }
            }
            return null
        }
}
