/*
 * Carries three referral values, given directly or parsed from a URL, and passes them to
 * setReferralCodes on the BehaviorContract when executed.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils

class SetReferralCodeTask(private var act_code: String? = null,
                          private var co_server_name1: String? = null,
                          private var co_server_name2: String? = null) : ITask {

    /**
     * Parses the URL with ECReferralCodeUtils. If that yields null, all three values stay null and
     * are still forwarded.
     */
    constructor(url: String) : this() {
        val referralCode = ECReferralCodeUtils.parseReferralCode(url)
        referralCode?.let {
            act_code = it.actCode
            co_server_name1 = it.coServerName1
            co_server_name2 = it.coServerName2
        }
    }

    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.setReferralCodes(act_code, co_server_name1, co_server_name2)
    }
}
