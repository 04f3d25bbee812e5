/*
 * Connects abuse-report events to a lifecycle owner. Once the owner has reached STARTED, each
 * emission on AucTripleDotsUtils.abuseMessageFlow makes the delegate show a web page fragment
 * built from a user-voice URL. The coroutine runs in the owner's lifecycleScope, so it ends with
 * that scope.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import kotlinx.coroutines.launch

internal fun subscribeOnAbuseMessage(
    lifecycleOwner: LifecycleOwner,
    delegate: TripleDotsChannelDelegate
) {
    lifecycleOwner.lifecycleScope.launch {
        // Wait until the owner is at least STARTED before collecting
        lifecycleOwner.withStarted {}
        // Collection starts only after the one-time STARTED wait, and it is not paused if the
        // owner later drops below STARTED. The emitted value itself is never read.
        AucTripleDotsUtils.abuseMessageFlow.collect {
            delegate.show(
                AucPromotionWebPageFragment.newInstance(
                    AucEndpointManager.getUserVoiceUrl(
                        "recommended",
                        "TOP_APPEALS",
                        "ISS_REPORTING"
                    )

                )
            )
        }
    }
}
