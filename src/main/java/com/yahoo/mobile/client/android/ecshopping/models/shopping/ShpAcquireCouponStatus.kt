/*
 * Holds the Gson-parsed result of a coupon acquire call: a campaign id plus an optional error
 * carrying a code and a message. The derived flags compare the error code with the two constants
 * in Error, and isAvailable treats an already-acquired error as success once a campaign id is
 * present.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

/**
 * Acquire coupon status: campaign id + error.
 */
class ShpAcquireCouponStatus : GsonDataModel() {
    /**
     * When this is null or empty, isAvailable is false whatever the error says.
     */
    var campaignId: String? = null
    var error: Error? = null

    class Error {
        var code: String? = null
        var message: String? = null

        override fun toString(): String {
            return "Error{" +
                    "code='" + code + '\''.toString() +
                    ", message='" + message + '\''.toString() +
                    '}'.toString()
        }

        companion object {
            /**
             * A response with this code still counts as available when campaignId is non-empty,
             * since isAvailable accepts it.
             */
            const val ERROR_CODE_ALREADY_ACQUIRED: String = "5105"
            const val ERROR_CODE_EXCEED_LIMIT: String = "5102"
        }
    }

    /**
     * Has a campaign id and either no error or an already-acquired error.
     */
    val isAvailable: Boolean
        get() = !campaignId.isNullOrEmpty() && (this.error == null || isAlreadyAcquired)

    /**
     * Failed error code: 5105.
     */
    val isAlreadyAcquired: Boolean
        get() = error?.code == Error.ERROR_CODE_ALREADY_ACQUIRED

    /**
     * Failed error code: 5102.
     */
    val isExceedLimit: Boolean
        get() = error?.code == Error.ERROR_CODE_EXCEED_LIMIT

    override fun toString(): String {
        return "ECAcquireCouponStatus{" +
                "campaignId='" + campaignId + '\''.toString() +
                ", error=" + error +
                '}'.toString()
    }
}
