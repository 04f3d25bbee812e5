/*
 * Carries up to three referral fields, given directly or parsed from a URL, and passes them to the
 * contract's setReferralCodes when executed.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils

class ShpSetReferralCodeTask(
    private var actCode: String? = null,
    private var coServerName1: String? = null,
    private var coServerName2: String? = null
) : ShpDeepLinkTask {

    /**
     * Starts with all three fields null via this(), then overwrites them only if parseReferralCode
     * returns a result; otherwise execute passes three nulls.
     */
    constructor(url: String) : this() {
        ShpReferralCodeUtils.parseReferralCode(url)?.let {
            actCode = it.actCode
            coServerName1 = it.coServerName1
            coServerName2 = it.coServerName2
        }
    }

    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.setReferralCodes(actCode, coServerName1, coServerName2)
    }

}
