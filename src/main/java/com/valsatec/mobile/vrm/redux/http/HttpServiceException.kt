/*
 * responseCode stays 0 when an I/O cause is carried instead.
 */
package com.valsatec.mobile.vrm.redux.http

internal class HttpServiceException(
        val responseCode: Int = 0,
        override val cause: java.lang.Exception? = null) : Exception()
