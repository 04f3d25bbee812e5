package com.yahoo.mobile.client.android.libs.ecmix.r18

import android.os.Build
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * Both callbacks default to no-ops, so a caller can listen for one outcome only.
 */
fun FragmentManager.addRestrictedContentPolicyResultListener(
    lifecycleOwner: LifecycleOwner,
    onAgreed: (Any?) -> Unit = {},
    onIgnored: () -> Unit = {}
) {
    this.setFragmentResultListener(
        "ecsuper_r18_request_key",
        lifecycleOwner
    ) { requestKey, bundle ->
        if (requestKey != "ecsuper_r18_request_key") {
            return@setFragmentResultListener
        }

        // The typed getSerializable overload exists only from API 33; older versions need the
        // untyped call and a cast.
        val restrictedContentPolicyProcessState = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable(
                "ecsuper_r18_result_key",
                RestrictedContentPolicyProcessState::class.java
            )
        } else {
            // A missing or non-state result is dropped without calling either callback.
            bundle.getSerializable("ecsuper_r18_result_key")
        } as? RestrictedContentPolicyProcessState ?: return@setFragmentResultListener


        // Any state other than Agreed, including Skipped, counts as ignored.
        when (restrictedContentPolicyProcessState) {
            is RestrictedContentPolicyProcessState.Agreed -> {
                onAgreed.invoke(restrictedContentPolicyProcessState.data)
            }
            else -> onIgnored.invoke()
        }
    }
}
