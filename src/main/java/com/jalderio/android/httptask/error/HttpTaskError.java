package com.jalderio.android.httptask.error;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonEncodingException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Why an HTTP task failed: a mapping id for the kind of failure, a message, and for a rejected
 * request its status code and the parsed error body.
 */
public class HttpTaskError {
    public static final int UNKNOWN = 0;
    public static final int HTTP_ERROR = 1;
    public static final int NETWORK = 3;
    public static final int NO_CONNECTION = 4;
    public static final int TIMEOUT = 5;
    public static final int CANCELLED = 6;
    public static final int DESERIALIZATION = 7;

    private final int mappingId;
    private final String message;
    private int httpCode;
    private Object errorBody;

    public HttpTaskError(int mappingId) {
        this(mappingId, null);
    }

    public HttpTaskError(int mappingId, @Nullable String message) {
        this.mappingId = mappingId;
        this.message = message;
    }

    public int getMappingId() {
        return mappingId;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public int getHttpCode() {
        return httpCode;
    }

    /**
     * The error body of a rejected request as parseError read it; null when it could not be read.
     */
    @Nullable
    public Object getErrorBody() {
        return errorBody;
    }

    /**
     * Mapping id of a failed call: CANCELLED for a cancelled call, DESERIALIZATION when the body
     * could not be read, TIMEOUT, NO_CONNECTION or NETWORK for I/O failures, else UNKNOWN.
     */
    public static int getThrowableMappingId(Call<?> call, Throwable t) {
        if (call != null && call.isCanceled()) {
            return CANCELLED;
        }
        if (t instanceof JsonDataException || t instanceof JsonEncodingException) {
            return DESERIALIZATION;
        }
        if (t instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            return NO_CONNECTION;
        }
        if (t instanceof IOException) {
            return NETWORK;
        }
        return UNKNOWN;
    }

    /**
     * An HTTP_ERROR for the rejected response, with its error body read as errorClass by the
     * retrofit's converters.
     */
    public static <T> HttpTaskError parseError(Retrofit retrofit, Response<?> response, Class<T> errorClass) {
        HttpTaskError error = new HttpTaskError(HTTP_ERROR, response.message());
        error.httpCode = response.code();
        ResponseBody body = response.errorBody();
        if (body != null) {
            try {
                Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(errorClass, new Annotation[0]);
                error.errorBody = converter.convert(body);
            } catch (IOException | RuntimeException e) {
                error.errorBody = null;
            }
        }
        return error;
    }

    @Override
    public String toString() {
        return "HttpTaskError{mappingId=" + mappingId + ", httpCode=" + httpCode + ", message='" + message + "'}";
    }
}
