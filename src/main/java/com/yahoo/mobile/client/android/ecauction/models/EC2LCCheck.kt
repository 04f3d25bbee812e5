package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The answer of the second-login challenge status check.
 */
@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
class EC2LCCheck : ECDataModel() {

    companion object {
        /**
         * The check of a query answer; null when the answer holds no result.
         */
        @JvmStatic
        fun parse2LCCheck(result: String?): EC2LCCheck? =
            parseResultAndClass(result, EC2LCCheck::class.java)
    }
}
