package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.performVoiceSearch

class ShpPerformVoiceSearchTask : ShpDeepLinkTask {
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        // performVoiceSearch is an extension imported from the behavior package, not a contract
        // member.
        behaviorContract.performVoiceSearch()
    }
}
