/*
 * Enforces public-key pinning with pin sets loaded from the app's network security configuration
 * through PublicKeyHelper when the object is first used. needPinningDomain tells callers whether a
 * host is pinned, and verify compares the server certificate's public keys against that host's
 * pins. The shared trustKitConfiguration stays null if LTSDK.context was missing at load time.
 * Pinning.getAllPinningPolicy retries that load, while the other methods throw or return false
 * until it succeeds.
 */
package com.syvatix.sdk.http.manager

import com.syvatix.sdk.LTSDK
import com.syvatix.sdk.setting.config.PublicKeyHelper
import com.syvatix.sdk.setting.config.TrustKitConfiguration
import com.syvatix.sdk.utils.LTLog

import java.security.cert.Certificate

import javax.net.ssl.SSLPeerUnverifiedException

object LTCAManager{
    val TAG = LTCAManager::class.simpleName

    /**
     * Null when no context was available; only getAllPinningPolicy can set it later.
     */
    private var trustKitConfiguration: TrustKitConfiguration?

    init {
        if (LTSDK.context == null) {
            LTLog.e("NetworkSecurityConfiguration initialize fail.")
            trustKitConfiguration = null
        } else {
            trustKitConfiguration = PublicKeyHelper.initializeWithNetworkSecurityConfiguration(LTSDK.context!!)
        }
    }
    fun needPinningDomain(domain: String): Boolean {
        LTLog.d(TAG, "needPinningDomain $domain")
        return if (domain.isEmpty()) {
            false
        } else {
            // apply logs the result and returns the same Boolean; a missing configuration throws
            // instead of answering false.
            val needPining = trustKitConfiguration?.let { PublicKeyHelper.needPiningDomain(domain, it).apply {
                LTLog.d(TAG, "needPinningDomain $domain : $this")
            }
            }?: throw SSLPeerUnverifiedException("Cannot verify hostname: $domain")

            needPining
        }
    }

    fun verify(domain: String, array: Array<Certificate>): Boolean {
        LTLog.d(TAG, "go to verify : $domain")
        val pkp = PublicKeyHelper.parseServerPublicKeys(array)
        // Without a configuration, every host fails verification.
        return trustKitConfiguration?.let {
            val domainPinningPolicy = PublicKeyHelper.getDomainPinningPolicy(domain, it)
            if (domainPinningPolicy == null) {
                LTLog.d(TAG, "verify domain $domain unknown so by pass!")
                // Non-local return from verify: a host with no pinning policy is accepted.
                return true
            } else {
                val publicKeyPins = domainPinningPolicy.publicKeyPins
                // Succeeds when any server key equals any pin; one match among three server keys
                // is enough.
                for (serverKey in pkp) {
                    for (pin in publicKeyPins) {
                        if (serverKey == pin) {
                            LTLog.i(TAG, "verify domain  $domain success!")
                            return true
                        }
                    }
                }
            }
            LTLog.d(TAG, "verify domain  $domain fail!")
            false
        }?: false
    }

    class Pinning{

        companion object{
            fun getAllPinningPolicy(): Map<String, Set<String>>? {

                // Retries the configuration load that failed during object initialisation.
                if(trustKitConfiguration == null){
                    if (LTSDK.context == null) {
                        LTLog.e("NetworkSecurityConfiguration initialize fail.")
                    } else {
                        trustKitConfiguration = PublicKeyHelper.initializeWithNetworkSecurityConfiguration(LTSDK.context!!)
                    }
                }

                return trustKitConfiguration?.let {
                    PublicKeyHelper.getAllPinningPolicy(it)
                }
            }
        }
    }

}
