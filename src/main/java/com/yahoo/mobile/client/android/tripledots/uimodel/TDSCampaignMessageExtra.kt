/*
 * Holds a campaign attached to a message plus its coupon list, and checks that both are complete.
 * Every field defaults to null, so emptyInstance returns an object that fails isValid;
 * campaignExtraData is transient, so field-based serializers skip it.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.TDSLog

data class TDSCampaignMessageExtra(
        val groupId: String? = null,
        val title: String? = null,
        val promoLink: String? = null,
        val status: String? = null,
        val redeemStartTs: Long? = null,
        val redeemEndTs: Long? = null,
        val couponList: List<TDSCampaign>? = null,
        @Transient var campaignExtraData: Any? = null
) {

    data class TDSCampaign(
            val id: String? = null,
            val ruleDesc: String? = null,
            val discountDesc: String? = null,
            val couponCode: String? = null,
            val isQuantityAvailable: Boolean = false
    ) {

        /**
         * A coupon needs all four strings non-empty; isQuantityAvailable is not checked.
         */
        internal fun isValid(): Boolean {
            return !id.isNullOrEmpty()
                    && !couponCode.isNullOrEmpty()
                    && !ruleDesc.isNullOrEmpty()
                    && !discountDesc.isNullOrEmpty()
        }
    }

    /**
     * Coupons themselves are not checked here, so a list of invalid coupons still passes when it
     * is non-empty.
     */
    internal fun isValid(): Boolean {
        val valid = !groupId.isNullOrEmpty()
                && !title.isNullOrEmpty()
                && !promoLink.isNullOrEmpty()
                && !status.isNullOrEmpty()
                && redeemStartTs != null
                && redeemEndTs != null
                && !couponList.isNullOrEmpty()
        // Logs only on failure, so the logged value always reads false.
        if (!valid) {
            TDSLog.e(TAG, "isValid(): $valid")
        }
        return valid
    }

    companion object {
        private val TAG = TDSCampaignMessageExtra::class.java.simpleName

        @JvmStatic
        fun emptyInstance(): TDSCampaignMessageExtra {
            return TDSCampaignMessageExtra()
        }
    }
}
