/*
 * Computes SHA-256 public-key pins from a certificate chain and reads pinning policies from a
 * TrustKitConfiguration built from the app's XML policy. Callers build the configuration once and
 * then pass it to the lookup methods. Those methods report whether a hostname has a policy, return
 * that policy, or map every hostname to its pin set.
 */
package com.syvatix.sdk.setting.config

import android.content.Context
import android.util.Base64
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate

object PublicKeyHelper {

    /**
     * Builds the pinning configuration from the app's XML policy
     */
    @Synchronized
    fun initializeWithNetworkSecurityConfiguration(context: Context): TrustKitConfiguration {
        return TrustKitConfiguration.fromXmlPolicy(context)
    }

    /**
     * Parses the server's SSL certificates, last to first, and returns a list of public key fingerprints
     */
    fun parseServerPublicKeys(certificates: Array<Certificate>): ArrayList<String> {
        val spki = ArrayList<String>()
        // Walks the chain backwards: for [leaf, intermediate, root] the result is [root pin,
        // intermediate pin, leaf pin], and an empty array gives an empty list.
        for (i in certificates.size - 1 downTo 0) {
            val encodedPublicKey = getSubjectPublicKey(certificates[i])
            spki.add(encodedPublicKey)
        }
        return spki
    }

    /**
     * Whether the domain has a pinning policy.
     */
    fun needPiningDomain(domain: String, config: TrustKitConfiguration): Boolean {

        val policy = config.getPolicyForHostname(domain) ?: return false

        return true
    }

    private fun getSpkiPin(spkiPin: String): String {
        // The pin must decode to 32 bytes
        val pinByteArray = Base64.decode(spkiPin, Base64.DEFAULT)
        // Base64.decode also throws IllegalArgumentException for malformed input, so both failures
        // surface the same way.
        require(pinByteArray.size == 32) { "Invalid pin: length is not 32 bytes" }
        // Remove leading and trailing space
        var start = 0
        var end = spkiPin.length - 1
        var leadingSpace = true
        // Drops chars with code 32 or less from both ends, like String.trim; e.g. two spaces, abc
        // and a newline becomes abc.
        while (start <= end) {
            if (leadingSpace) {
                if (spkiPin[start].code > 32) leadingSpace = false else start++
            } else {
                if (spkiPin[end].code > 32) break else end--
            }
        }
        return spkiPin.subSequence(start, end + 1).toString()
    }

    /**
     * Returns the certificate's public key fingerprint.
     */
    private fun getSubjectPublicKey(certificate: Certificate): String {
        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("SHA-256")
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalStateException("Should never happen")
        }
        digest.reset()
        // The pin hashes the DER-encoded SubjectPublicKeyInfo, so it depends on the key alone, not
        // on the rest of the certificate.
        val sPublicKeyInfo = SubjectPublicKeyInfo.getInstance(certificate.publicKey.encoded)
        var data = ByteArray(0)
        try {
            data = sPublicKeyInfo.encoded
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var spkiPin = Base64.encodeToString(digest.digest(data), Base64.DEFAULT)
        // Remove leading and trailing space.
        var start = 0
        var end = spkiPin.length - 1
        var leadingSpace = true
        // Base64.DEFAULT ends its output with a newline; trimming turns the 45-char result for a
        // 32-byte digest into the 44-char pin.
        while (start <= end) {
            if (leadingSpace) {
                if (spkiPin[start].code > 32) leadingSpace = false else start++
            } else {
                if (spkiPin[end].code > 32) break else end--
            }
        }
        spkiPin = spkiPin.subSequence(start, end + 1).toString()
        return spkiPin
    }

    fun getDomainPinningPolicy(domain: String, config: TrustKitConfiguration): DomainPinningPolicy? {

        val policy = config.getPolicyForHostname(domain) ?: return null

        return policy
    }

    fun getAllPinningPolicy(config: TrustKitConfiguration): Map<String, Set<String>> {

        // associate keeps the last policy when two share a hostname.
        return config.allPolicies.associate {
            it.hostname to it.publicKeyPins
        }

    }
}
