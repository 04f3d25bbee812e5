package com.yahoo.mobile.client.android.libs.ecmix.r18

import java.io.Serializable

/**
 * Serializable so a state can be put in a fragment result Bundle.
 */
sealed class RestrictedContentPolicyProcessState : Serializable {

    /**
     * The restricted content policy was ignored.
     */
    object Skipped : RestrictedContentPolicyProcessState()

    /**
     * The restricted content policy was agreed.
     */
    data class Agreed(val data: Any?) : RestrictedContentPolicyProcessState()
}
