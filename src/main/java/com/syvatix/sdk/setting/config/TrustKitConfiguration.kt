package com.syvatix.sdk.setting.config

import android.content.Context
import com.datatheorem.android.trustkit.config.TrustKitConfiguration as PinningConfiguration

/**
 * The pinning policies of the app's network security configuration (res/xml/network_security_config),
 * read with TrustKit's parser. An app without that resource has no policies, so no domain is pinned.
 */
class TrustKitConfiguration private constructor(private val configuration: PinningConfiguration?) {

    val allPolicies: Set<DomainPinningPolicy>
        get() = configuration?.allPolicies?.map { DomainPinningPolicy.from(it) }?.toSet() ?: emptySet()

    /**
     * The policy that covers hostname, including a parent domain's policy that includes subdomains;
     * null when none does.
     */
    fun getPolicyForHostname(hostname: String): DomainPinningPolicy? =
        configuration?.getPolicyForHostname(hostname)?.let { DomainPinningPolicy.from(it) }

    companion object {
        private const val POLICY_RESOURCE = "network_security_config"

        @JvmStatic
        fun fromXmlPolicy(context: Context): TrustKitConfiguration {
            val resId = context.resources.getIdentifier(POLICY_RESOURCE, "xml", context.packageName)
            if (resId == 0) {
                return TrustKitConfiguration(null)
            }
            return TrustKitConfiguration(PinningConfiguration.fromXmlPolicy(context, context.resources.getXml(resId)))
        }
    }
}
