package com.yahoo.mobile.platform.kryptoknight

import android.net.Uri
import android.os.Build
import android.util.Base64

import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting

import io.jsonwebtoken.Jwts

import java.io.IOException
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.interfaces.ECPublicKey
import java.util.Date
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

/**
 * This class provides a module for creating JWT's.
 *
 * Note: Thread-safety needs to be taken care of by the caller.
 */
object JwtProvider {
    /**
     * Generate a JWK from the public key linked with a key alias.
     *
     * @param keyAlias The key alias used to specify the generated KeyPair.
     * @return The generated JWK.
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.M)
    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
        JSONException::class
    )
    /**
     * Besides the declared exceptions, throws IllegalArgumentException when no key pair is stored
     * under keyAlias.
     */
    fun generateJwkFromPublicKeyWithKeyAlias(keyAlias: String): JSONObject {
        val keyPair: KeyPair = KeyPairProvider.retrieveKeyPairWithKeyAlias(keyAlias)
            ?: throw IllegalArgumentException("KeyPair data cannot be retrieved")

        // Note: "kty", "use", "crv", "x" and "y" are the required parameters for EC keys.
        return JSONObject().apply {
            // For keys made by KeyPairProvider this is "EC", the value JWK expects for
            // elliptic-curve keys.
            put("kty", keyPair.public.algorithm)
            put("use", "sig")
            // The cast assumes an EC key. A non-EC key stored under the alias throws
            // ClassCastException here.
            val publicKey = keyPair.public as ECPublicKey
            // The curve name comes from the field size. A secp256r1 key has a 256-bit field, which
            // gives "P-256".
            put("crv", "P-${publicKey.params.curve.field.fieldSize}")
            // Base64.encodeToString without NO_WRAP appends a newline, and trim() strips it.
            put("x", getEncodedXCoordinate(publicKey).trim().toString())
            put("y", getEncodedYCoordinate(publicKey).trim().toString())
        }
    }

    /**
     * Create a DPoP JWT Assertion with a key alias.
     *
     * @param keyAlias The key alias used to specify the generated KeyPair.
     * @param httpMethod The HTTP method in the signing process.
     * @param httpUri The HTTP URI in the signing process.
     * @param additionalClaims The additional claims.
     * @return The generated JWT Assertion.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
        JSONException::class
    )
    fun createDPoPJWTAssertionWithKeyAlias(
        keyAlias: String,
        httpMethod: String,
        httpUri: Uri,
        additionalClaims: Map<String, String>?
    ): String {
        // The keystore is read again while building the "jwk" header. Both reads must resolve to
        // the same entry so the header matches the signing key.
        val keyPair: KeyPair = KeyPairProvider.retrieveKeyPairWithKeyAlias(keyAlias)
            ?: throw IllegalArgumentException("KeyPair data cannot be retrieved")

        with(
            Jwts.builder()
                .setHeaderParam("typ", "dpop+jwt")
                .setHeaderParam("alg", "ES256")
                .setHeaderParam("jwk", generateJwkFromPublicKeyWithKeyAlias(keyAlias))
                .setId(UUID.randomUUID().toString())
                .claim("htm", httpMethod)
                .claim("htu", httpUri.toString())
        ) {
            // "htm" and "htu" cannot be overridden and are skipped silently. A null map adds
            // nothing.
            additionalClaims?.run {
                keys.forEach { key ->
                    if (key != "htm" && key != "htu") {
                        claim(key, get(key))
                    }
                }
            }

            // The signature algorithm is derived from the private key. For the P-256 keys
            // KeyPairProvider generates that is ES256, matching the "alg" header.
            return setIssuedAt(java.util.Date())
                .signWith(keyPair.private)
                .compact()
        }
    }

    /**
     * Create a private_key_jwt JWT Assertion with a key alias.
     *
     * @param keyAlias The key alias used to specify the generated KeyPair.
     * @param clientId The client ID of the RP.
     * @param requestUri The audience of the RP.
     * @param additionalClaims The additional claims.
     * @return The generated JWT Assertion.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    fun createPrivateKeyJWTAssertionWithKeyAlias(
        keyAlias: String,
        clientId: String,
        requestUri: Uri,
        additionalClaims: Map<String, String>?
    ): String {
        val keyPair: KeyPair = KeyPairProvider.retrieveKeyPairWithKeyAlias(keyAlias)
            ?: throw IllegalArgumentException("KeyPair data cannot be retrieved")

        // The token is valid for 300000 ms, which is 5 minutes. iat and nbf each call Date()
        // separately, so they may differ by a millisecond.
        with(
            Jwts.builder()
                .setAudience(requestUri.toString())
                .setHeaderParam("typ", "JWT")
                .setIssuer(clientId)
                .setSubject(clientId)
                .setIssuedAt(Date())
                .setNotBefore(Date())
                .setId(UUID.randomUUID().toString())
                .setExpiration( // 5 minutes after the current time in milliseconds
                    Date(System.currentTimeMillis() + 300000)
                )
        ) {
            // Add the additional claims
            additionalClaims?.run {
                // These claims are applied after the registered ones, so a key such as "aud" or
                // "exp" replaces the value set above. The DPoP builder protects its claims; this
                // one does not.
                keys.forEach { key ->
                    claim(key, get(key))
                }
            }

            return signWith(keyPair.private)
                .compact()
        }
    }

    /**
     * Get the encoded X coordinate in the JWK.
     *
     * @param ecPublicKey The public key object.
     * @return The encoded X coordinate.
     */
    @VisibleForTesting
    internal fun getEncodedXCoordinate(ecPublicKey: ECPublicKey): CharSequence =
        Base64.encodeToString(
            toFixedLengthBytes(ecPublicKey.w.affineX, (ecPublicKey.params.curve.field.fieldSize + 7) / 8),
            Base64.URL_SAFE or Base64.NO_PADDING
        )

    /**
     * Get the encoded Y coordinate in the JWK.
     *
     * @param ecPublicKey The public key object.
     * @return The encoded Y coordinate.
     */
    @VisibleForTesting
    internal fun getEncodedYCoordinate(ecPublicKey: ECPublicKey): CharSequence =
        Base64.encodeToString(
            toFixedLengthBytes(ecPublicKey.w.affineY, (ecPublicKey.params.curve.field.fieldSize + 7) / 8),
            Base64.URL_SAFE or Base64.NO_PADDING
        )

    private fun toFixedLengthBytes(value: BigInteger, length: Int): ByteArray {
        val bytes = value.toByteArray()
        if (bytes.size == length) return bytes
        val result = ByteArray(length)
        val count = minOf(bytes.size, length)
        System.arraycopy(bytes, bytes.size - count, result, length - count, count)
        return result
    }
}
