/*
 * Reports a consent record on success, or the exception on failure.
 */
package com.quatador.mobile.privacy

interface ConsentRecordCallback {
    fun success(consentRecord: ConsentRecord)

    fun failure(exception: Exception)
}
