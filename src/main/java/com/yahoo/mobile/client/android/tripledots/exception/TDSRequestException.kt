/*
 * Turns any failure from a network request into a TDSRequestException whose sealed Type says what
 * went wrong, plus optional telemetry parameters for error reporting. Callers go through
 * Factory.create, or the toRequestException extension, which sorts the throwable by class.
 * Retrofit HTTP errors have their body parsed as TDS errors, falling back to the first GraphQL
 * error when the request went to the configured GraphQL host. That result is routed through
 * createRequestException to a cookie, JWT or generic exception. Network, JSON, cancellation and
 * other failures map to fixed types, and partner errors take a separate path through
 * createPartnerRequestException.
 */
package com.yahoo.mobile.client.android.tripledots.exception

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.TDSError
import com.yahoo.mobile.client.android.tripledots.model.TDSErrors
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.GqlDataModel
import com.yahoo.mobile.client.android.tripledots.model.gql.GqlExtensionError
import com.yahoo.mobile.client.android.tripledots.model.isEmpty
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CancellationException
import org.json.JSONException
import retrofit2.HttpException

/**
 * The constructor is protected, so instances come from Factory or from the cookie, JWT and partner
 * exception classes that Factory returns.
 */
open class TDSRequestException protected constructor(
    val type: Type,
    val telemetryParams: PWTelemetryParams? = null
) : RuntimeException() {
    /**
     * With TAG being "Factory", a network failure prints as "[Factory] NetworkUnavailable".
     */
    override fun toString(): String {
        return "[$TAG] $type"
    }

    sealed class Type {
        /**
         * Stays null for the object types; the two data classes supply the first error code or the
         * partner error code.
         */
        open val trackCode: String? = null

        override fun toString(): String {
            // Uses the simple class name, so each object type prints its own name, e.g.
            // "Cancellation".
            return javaClass.simpleName
        }

        object NetworkUnavailable : Type()
        data class ErrorResponse(val errors: TDSErrors) : Type() {
            override val trackCode = errors.firstError?.code

            override fun toString(): String {
                return "${super.toString()} ${errors.firstError?.code}"
            }
        }

        data class PartnerErrorResponse(
            val source: String, val errorCode: String, val description: String
        ) : Type() {
            override val trackCode = errorCode

            override fun toString(): String {
                return "${super.toString()}[$source] $errorCode"
            }
        }

        object ServiceUnavailable : Type()
        object Unknown : Type()
        object JSONParsingError : Type()
        object Cancellation : Type()
    }

    object Factory {
        private fun createCancellationException() = TDSRequestException(Type.Cancellation)

        /**
         * True when the failed request's host equals the host parsed from the configured GraphQL
         * URL; only then is the body also read as a GraphQL response.
         */
        private fun isRequestFromGQL(error: HttpException): Boolean {
            val tdsHttpsHost = Uri.parse(TDSEnvironment.config.apiEnv.gqlHost)?.host
            val sendRequestHost = error?.response()?.raw()?.request?.url?.host
            return tdsHttpsHost == sendRequestHost
        }

        fun create(error: Throwable): TDSRequestException {
            return when (error) {
                is HttpException -> {
                    TDSLog.e("HttpException", error.getStackTraceString())
                    // The error body is read once into a string here, and both parses below reuse
                    // it; a missing body becomes an empty string.
                    val responseBody = error.response()?.errorBody()?.string() ?: ""
                    var tdsErrors = try {
                        // Gson returns null for an empty body and throws JsonParseException for
                        // malformed JSON, and both leave tdsErrors null.
                        Gson().fromJson(responseBody, TDSErrors::class.java)
                    } catch (e: JsonParseException) {
                        null
                    }
                    var gqlError: GqlExtensionError? = null
                    if (isRequestFromGQL(error)) {
                        gqlError = try {
                            Gson().fromJson(responseBody, GqlDataModel::class.java)
                        } catch (e: JsonParseException) {
                            null
                        }?.errors?.getOrNull(0)
                    }
                    // Fall back to the first GraphQL error when the body holds no TDS errors
                    if ((tdsErrors == null || tdsErrors.isEmpty) && gqlError != null) {
                        val firstErrorExtensions = gqlError.extensions
                        tdsErrors = TDSErrors(listOf(TDSError(
                            code = firstErrorExtensions?.code,
                            message = firstErrorExtensions?.message
                        )))
                    }
                    // Telemetry is filled only when a raw OkHttp response exists; otherwise an
                    // empty params object is passed on.
                    val telemetryParams = PWTelemetryParams()
                    val rawResponse = error.response()?.raw()
                    if (rawResponse != null) {
                        telemetryParams.severity = "error"
                        telemetryParams.type = "api"
                        telemetryParams.httpstatus = rawResponse.code.toString()
                        telemetryParams.url = rawResponse.request.url.toString()
                        telemetryParams.mtd = rawResponse.request.method
                        // Read after the GraphQL fallback, so these can carry the GraphQL
                        // extension code and message.
                        telemetryParams.errorcode = tdsErrors?.firstError?.code
                        telemetryParams.message = tdsErrors?.firstError?.message
                    }
                    // Example: an empty body with no GraphQL error leaves tdsErrors null, which
                    // gives ServiceUnavailable, and these telemetry params are dropped.
                    createRequestException(tdsErrors, telemetryParams)
                }
                is IOException -> {
                    TDSLog.e("IOException", error.getStackTraceString())
                    createNetworkUnavailableException()
                }
                is JsonParseException, is JSONException -> {
                    TDSLog.e("JsonParseException", error.getStackTraceString())
                    val params = PWTelemetryParams()
                    params.severity = "error"
                    params.type = "parse"
                    params.errorcode = TDSErrorCode.TDS_VALIDATION_ERROR_INVALID_JSON.code
                    // The full stack trace text becomes the telemetry message.
                    StringWriter().let {
                        error.printStackTrace(PrintWriter(it))
                        params.message = it.toString()
                    }
                    createJSONParseException(params)
                }
                is CancellationException -> {
                    // Cancellation is logged at info level, unlike the other branches, and maps to
                    // its own type with no telemetry.
                    TDSLog.i("CancellationException", error.getStackTraceString())
                    createCancellationException()
                }
                else -> {
                    TDSLog.e("RequestException", error.getStackTraceString())
                    createUnknownException()
                }
            }
        }

        fun createJSONParseException(telemetryParams: PWTelemetryParams? = null): TDSRequestException {
            return TDSRequestException(Type.JSONParsingError, telemetryParams)
        }

        fun createNetworkUnavailableException() = TDSRequestException(Type.NetworkUnavailable)

        fun createPartnerRequestException(
            tag: String, errorCode: String, description: String, methodName: String = ""
        ): TDSRequestException {
            // The telemetry message is "[methodName] description", so the default empty name gives
            // "[] description".
            val params = toJuikerTelemetryParams(errorCode, description, methodName)
            return when {
                // These four authorization and no-response codes yield
                // TDSPartnerIllegalStateException; any other code is wrapped as a
                // PartnerErrorResponse type.
                errorCode == TDSErrorCode.JUIKER_UNTHORIZED_EXCEPTION.code ||
                    errorCode == TDSErrorCode.JUIKER_INVALID_AUTHORIZATION_EXCEPTION.code ||
                    errorCode == TDSErrorCode.JUIKER_NO_AUTHORIZATION_EXCEPTION.code ||
                    errorCode == TDSErrorCode.JUIKER_SERVER_NO_RESPONSE_EXCEPTION.code -> {
                    TDSPartnerIllegalStateException(tag, errorCode, description, params)
                }
                else -> {
                    TDSRequestException(
                        Type.PartnerErrorResponse(tag, errorCode, description), params
                    )
                }
            }
        }

        fun createRequestException(
            errors: TDSErrors?, telemetryParams: PWTelemetryParams? = null
        ): TDSRequestException {
            // A null errors object means the body held no usable error; it maps to
            // ServiceUnavailable, and the given telemetry is not attached.
            return if (errors == null) {
                TDSRequestException(Type.ServiceUnavailable)
            } else when (errors.firstError?.getErrorCode()) {
                TDSErrorCode.MISSING_WSSID,
                TDSErrorCode.WSSID_CHECK_FAIL,
                TDSErrorCode.COOKIE_INVALID -> {
                    TDSCookieInvalidRequestException(errors, telemetryParams)
                }
                TDSErrorCode.JWT_INVALID_TOKEN -> {
                    InvalidJwtTokenException(errors, telemetryParams)
                }
                else -> {
                    TDSRequestException(Type.ErrorResponse(errors), telemetryParams)
                }
            }
        }

        fun createUnknownException() = TDSRequestException(Type.Unknown)

        /**
         * Wraps a single code and message into a one-item TDSErrors so it takes the same routing
         * as a parsed body; because errors is never null here, it never yields ServiceUnavailable.
         */
        fun createRequestException(
            code: String, message: String? = null, telemetryParams: PWTelemetryParams? = null
        ) = createRequestException(TDSErrors(listOf(TDSError(code, message = message))),
            telemetryParams)
    }

    companion object {
        private val TAG = Factory::class.java.simpleName

        /**
         * Builds a label such as "Method: com.example.Foo.bar" from the class's canonical name and
         * the method name.
         */
        fun getPartnerClassMethodName(clz: Class<*>, methodName: String) =
            "Method: ${clz.canonicalName}.$methodName"

        fun toJuikerTelemetryParams(
            errorCode: String, description: String, methodName: String
        ): PWTelemetryParams {
            val params = PWTelemetryParams()
            params.type = "juiker"
            params.severity = "error"
            params.errorcode = errorCode
            params.message = "[$methodName] $description"
            return params
        }
    }
}

/**
 * Shortcut that routes any throwable through Factory.create.
 */
fun Throwable.toRequestException() = TDSRequestException.Factory.create(this)
