/*
 * Runs a blocking GET request: makeGet opens a connection, reads the whole body as UTF-8 text when
 * the status is 200, and gives that text to the caller's parser. I/O failures and any other status
 * surface as HttpServiceException.
 */
package com.valsatec.mobile.vrm.redux.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpService {

    private fun openConnection(url: String): HttpURLConnection {
        val conn: HttpURLConnection
        try {
            conn = URL(url).openConnection() as HttpURLConnection
        } catch (e: IOException) {
            throw HttpServiceException(cause = e)
        }

        conn.apply {
            requestMethod = "GET"
            // Connecting and reading are each limited to 30 000 ms.
            readTimeout = 30 * 1000
            connectTimeout = 30 * 1000
            useCaches = false
            doInput = true
        }

        return conn
    }

    private fun fetch(url: String) = readResponse(openConnection(url))

    private fun readResponse(conn: HttpURLConnection): String {
        val responseCode: Int
        try {
            responseCode = conn.responseCode
        } catch (e: IOException) {
            throw HttpServiceException(cause = e)
        }

        // Any status other than 200 is thrown with its code, including other 2xx codes.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw HttpServiceException(responseCode)
        }

        return conn.inputStream
                .use { inStream -> inStream.readBytes().toString(Charsets.UTF_8) }

    }

    fun <V> makeGet(url: String, parser: (String) -> V): V =
            parser(fetch(url))

    companion object
}
