/*
 * Public IllegalStateException subtype with no message, cause or extra fields.
 */
package com.yahoo.mobile.client.android.tripledots.exception

class PartnerTokenInvalidException : IllegalStateException()
