package com.yahoo.mobile.platform.kryptoknight

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import androidx.annotation.RequiresApi

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.UnrecoverableKeyException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec

import javax.security.auth.x500.X500Principal

import kotlin.jvm.JvmStatic

/**
 * This class provides a module for generating, managing the KeyPairs.
 *
 * Note: Thread-safety needs to be taken care of by the caller.
 */
@RequiresApi(Build.VERSION_CODES.M)
object KeyPairProvider {
    // Key aliases
    const val KEY_ALIAS_DCR = "dcrKey"
    /**
     * These are keystore entry names. Renaming one leaves keys stored under the old name
     * unreachable.
     */
    const val KEY_ALIAS_PRIVACY_AGENT_AUTH = "sdk_privacy_agentAuthKey"

    /**
     * The lazy instance is not loaded here. isKeyPairAvailableWithKeyAlias loads it before every
     * query.
     */
    val keyStore: KeyStore by lazy {
        KeyStore.getInstance("AndroidKeyStore")
    }

    /**
     * Build Key Spec.
     *
     * @param keyAlias The key alias
     * @return The algorithm parameter spec corresponding to the key.
     */
    private fun buildKeySpec(
        keyAlias: String
    ): AlgorithmParameterSpec {
        // Keys are sign-only on P-256 with SHA-256. The certificate subject names the self-signed
        // certificate, and retrieveKeyPairWithKeyAlias reads the public key from it.
        return with(
            KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_SIGN
            )
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setCertificateSubject(X500Principal(String.format("CN=%s", "KryptoNight")))
                .build()
        ) {
            // This return exits buildKeySpec directly from inside the with block.
            return this
        }
    }

    /**
     * Generate a key pair in the Android keystore linked with a key alias.
     *
     * @param keyAlias The key alias.
     */
    @Throws(
        NoSuchProviderException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class
    )
    @JvmStatic
    fun generateKeyPairWithKeyAlias(keyAlias: String) {
        // With the "AndroidKeyStore" provider the pair is stored in the keystore under keyAlias
        // instead of being returned to the caller.
        val keyPairGenerator: KeyPairGenerator = KeyPairGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_EC,
            "AndroidKeyStore"
        )

        with(keyPairGenerator) {
            initialize(buildKeySpec(keyAlias))
            val keyPair: KeyPair = genKeyPair()

            Signature.getInstance("SHA256withECDSA").apply {
                initSign(keyPair.private)
            }
        }
    }

    /**
     * Verify whether a key pair is available with a key alias.
     *
     * @param keyAlias The key alias used to specify the KeyPair.
     * @return Whether the KeyPair is available.
     */
    @Throws(
        KeyStoreException::class,
        CertificateException::class,
        NoSuchAlgorithmException::class,
        IOException::class
    )
    @JvmStatic
    fun isKeyPairAvailableWithKeyAlias(keyAlias: String): Boolean {
        // AndroidKeyStore must be loaded, with a null parameter, before entries can be queried.
        keyStore.load(null)
        // True only for key entries. An alias holding only a certificate returns false.
        return keyStore.isKeyEntry(keyAlias)
    }

    /**
     * Retrieve a key pair with a key alias.
     *
     * @param keyAlias The key alias used to specify the retrieved KeyPair.
     * @return The retrieved KeyPair or null if the KeyPair cannot be retrieved.
     */
    @Throws(
        KeyStoreException::class,
        CertificateException::class,
        NoSuchAlgorithmException::class,
        IOException::class,
        UnrecoverableKeyException::class
    )
    @JvmStatic
    internal fun retrieveKeyPairWithKeyAlias(keyAlias: String): KeyPair? {
        // A missing alias yields null rather than an exception. JwtProvider turns that null into
        // IllegalArgumentException.
        if (!isKeyPairAvailableWithKeyAlias(keyAlias)) return null
        // AndroidKeyStore takes no password, hence null.
        val privateKey: PrivateKey = keyStore.getKey(keyAlias, null) as PrivateKey
        val certificate: Certificate = keyStore.getCertificate(keyAlias)
        val publicKey: PublicKey = certificate.publicKey
        return KeyPair(publicKey, privateKey)
    }
}
