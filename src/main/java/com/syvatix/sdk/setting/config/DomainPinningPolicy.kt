package com.syvatix.sdk.setting.config

import com.datatheorem.android.trustkit.config.DomainPinningPolicy as PinningPolicy

/**
 * Pinning policy of one host: the Base64 SHA-256 pins of the public keys it may present.
 */
class DomainPinningPolicy(val hostname: String, val publicKeyPins: Set<String>) {

    companion object {
        fun from(policy: PinningPolicy): DomainPinningPolicy =
            DomainPinningPolicy(policy.hostname, policy.publicKeyPins.map { it.toString() }.toSet())
    }
}
