/*
 * Manages the EC key pair used for dynamic client registration: it creates the pair, persists it,
 * loads it back, and uses it to sign, encrypt and decrypt strings. generateDCRKeyPair stores
 * Base64 X.509 and PKCS#8 encodings in encrypted shared preferences. getDcrKeyPair rebuilds the
 * pair from there, or else falls back to the dcrKey entry in the Android key store. The two
 * availability checks gate the other methods, which on a missing pair return the input unchanged
 * or an empty string instead of throwing.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.os.Build
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.RequiresApi
import com.google.gson.JsonObject
import java.io.IOException
import java.math.BigInteger
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.SignatureException
import java.security.cert.CertificateException
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import kotlin.text.Charsets
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.KDF2BytesGenerator
import org.bouncycastle.jce.spec.IESParameterSpec

@RequiresApi(Build.VERSION_CODES.M)
object KeyStoreUtils {
    /**
     * This is the Android key store alias that getDcrKeyPair and isDcrKeyPairAvailable fall back
     * to.
     */
    private const val KEY_NAME = "dcrKey"
    /**
     * These are the preference keys under which generateDCRKeyPair stores the two encoded halves.
     */
    private const val KEY_PUBLIC_NAME = "dcrPublicKey"
    private const val KEY_PRIVATE_NAME = "dcrPrivateKey"
    /**
     * This named curve is the 256-bit prime curve, which JWKs report as P-256.
     */
    private const val ELLIPTIC_CURVE_PARAMETER_SPEC = "secp256r1"

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun decrypt(context: Context, data: String): String {
        // Returns data unchanged when neither store holds a pair, and an empty string if the pair
        // cannot be loaded.
        if (!isDcrKeyPairAvailable(context)) return data
        val keyPair = getDcrKeyPair(context) ?: return ""

        val key = keyPair.private
        val cipher = Cipher.getInstance(key.algorithm)
        cipher.init(Cipher.PRIVATE_KEY, key)
        // The input is decoded with flag 0 (DEFAULT), the same flag encrypt uses, and the
        // plaintext is read as UTF-8.
        return String(cipher.doFinal(Base64.decode(data, 0)), StandardCharsets.UTF_8)
    }

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun decryptWithECIESEncryptionCofactorVariableIVX963SHA256AESGCM(context: Context, data: String): String {
        // Only the preference-stored pair counts here, so a key that exists only in the key store
        // leaves data unchanged.
        if (!isBouncyCastleDcrKeyPairAvailable(context)) return data
        val keyPair = getDcrKeyPair(context) ?: return ""

        val privateKey = keyPair.private
        val decodedData = Base64.decode(data, Base64.URL_SAFE)
        // No derivation vector, encoding vector or nonce is supplied; the two 128 values are the
        // MAC key size and the cipher key size in bits.
        val spec =
            IESParameterSpec(null, null, 128, 128, null)
        // The engine combines ECDH agreement, KDF2 over SHA-256 and an HMAC-SHA256 MAC.
        val cipher = IESCipherGCM(
            IESEngineGCM(
                ECDHBasicAgreement(),
                KDF2BytesGenerator(SHA256Digest()),
                HmacSha256Mac()
            ),
            16
        )
        cipher.engineInit(Cipher.PRIVATE_KEY, privateKey, spec, SecureRandom())
        val cipherText = cipher.engineDoFinal(decodedData, 0, decodedData.size)
        return String(cipherText)
    }

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun encrypt(context: Context, data: String): String {
        // Uses the same availability rules as decrypt, and the output is DEFAULT Base64, the form
        // decrypt decodes.
        if (!isDcrKeyPairAvailable(context)) return data
        val keyPair = getDcrKeyPair(context) ?: return ""

        val key = keyPair.public
        val cipher = Cipher.getInstance(key.algorithm)
        cipher.init(Cipher.PUBLIC_KEY, key)
        return Base64.encodeToString(cipher.doFinal(data.toByteArray()), 0)
    }

    @JvmStatic
    @Throws(
        NoSuchProviderException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        IOException::class,
        GeneralSecurityException::class
    )
    fun generateDCRKeyPair(context: Context): PublicKey {

        // The BC provider generates the keys outside the Android key store, so both halves can be
        // encoded and saved. Calling this again overwrites the stored pair, and getDcrKeyPair
        // prefers the stored pair over the key store entry.
        val keyGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "BC")
        val ecSpec = ECGenParameterSpec(ELLIPTIC_CURVE_PARAMETER_SPEC)
        keyGen.initialize(ecSpec)
        val keyPair = keyGen.generateKeyPair()

        // The encoding is URL-safe Base64, and getDcrKeyPair decodes it with the same URL_SAFE
        // flag.
        val publicKeyStoredString: String =
            String(Base64.encode(keyPair.public.encoded, Base64.URL_SAFE), Charsets.UTF_8)
        val privateKeyStoredString: String =
            String(Base64.encode(keyPair.private.encoded, Base64.URL_SAFE), Charsets.UTF_8)

        val sharedPreference = EncryptedSharedPreferencesImpl.getEncryptedSharedPreferences(context)

        val editor = sharedPreference.edit()

        editor.putString(KEY_PUBLIC_NAME, publicKeyStoredString)
        editor.putString(KEY_PRIVATE_NAME, privateKeyStoredString)
        editor.apply()

        Signature.getInstance("SHA256withECDSA").initSign(keyPair.private)
        return keyPair.public
    }

    /**
     * Gson counterpart of JwtProvider.generateJwkFromPublicKey with the same fields and encoding;
     * a non-EC key fails the cast.
     */
    @JvmStatic
    fun generateJwkFromPublicKey(publicKey: PublicKey): JsonObject {
        return JsonObject().apply {
            addProperty("kty", publicKey.algorithm)
            addProperty("use", "sig")
            (publicKey as ECPublicKey).apply {
                addProperty("crv", "P-${(params.curve.field.fieldSize)}")
                addProperty("x", Base64.encodeToString(toFixedLengthBytes(w.affineX, (params.curve.field.fieldSize + 7) / 8), Base64.URL_SAFE or Base64.NO_PADDING).trim())
                addProperty("y", Base64.encodeToString(toFixedLengthBytes(w.affineY, (params.curve.field.fieldSize + 7) / 8), Base64.URL_SAFE or Base64.NO_PADDING).trim())
            }
        }
    }

    /** [value] as exactly [length] big-endian bytes (a JWK coordinate), without a sign byte. */
    internal fun toFixedLengthBytes(value: BigInteger, length: Int): ByteArray {
        val bytes = value.toByteArray()
        if (bytes.size == length) return bytes
        val result = ByteArray(length)
        // Example with length 32: a coordinate whose top bit is set yields 33 bytes with a leading
        // zero sign byte, so count = 32 and bytes 1..32 are copied. A coordinate that fits in 31
        // bytes lands in result[1..31], and result[0] stays zero.
        val count = minOf(bytes.size, length)
        System.arraycopy(bytes, bytes.size - count, result, length - count, count)
        return result
    }

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun getDcrKeyPair(context: Context): KeyPair? {
        val sharedPreference = EncryptedSharedPreferencesImpl.getEncryptedSharedPreferences(context)

        val publicKeyStoredString: String? = sharedPreference.getString(KEY_PUBLIC_NAME, null)
        val privateKeyStoredString: String? = sharedPreference.getString(KEY_PRIVATE_NAME, null)
        val keyStore = KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }
        // If either preference string is missing or blank, the lookup goes to the key store; only
        // a complete stored pair is decoded.
        return if (publicKeyStoredString.isNullOrBlank() || privateKeyStoredString.isNullOrBlank()) {
            // No stored key pair, fall back to the entry in the Android key store
            if (keyStore.isKeyEntry(KEY_NAME)) {
                // The private key comes from the key store entry, and its public half comes from
                // the entry's certificate.
                val privateKey = keyStore.getKey(KEY_NAME, null) as PrivateKey
                val publicKey = keyStore.getCertificate(KEY_NAME).publicKey
                KeyPair(publicKey, privateKey)
            } else {
                null
            }
        } else {
            // The pair is rebuilt by the BC EC KeyFactory from the bytes generateDCRKeyPair wrote;
            // malformed strings make decode or generate throw.
            val kf: KeyFactory = KeyFactory.getInstance("EC", "BC")
            val publicKey: PublicKey =
                kf.generatePublic(X509EncodedKeySpec(Base64.decode(publicKeyStoredString, Base64.URL_SAFE)))
            val privateKey: PrivateKey = kf.generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privateKeyStoredString, Base64.URL_SAFE)))
            KeyPair(publicKey, privateKey)
        }
    }

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun isBouncyCastleDcrKeyPairAvailable(context: Context): Boolean {
        val sharedPreference = EncryptedSharedPreferencesImpl.getEncryptedSharedPreferences(context)
        val publicKeyStoredString: String? = sharedPreference.getString(KEY_PUBLIC_NAME, null)
        val privateKeyStoredString: String? = sharedPreference.getString(KEY_PRIVATE_NAME, null)
        // This checks only that both strings are non-null and never consults the key store.
        return (publicKeyStoredString != null && privateKeyStoredString != null)
    }

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun isDcrKeyPairAvailable(context: Context): Boolean {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }
        // Returns true if either the preference pair or the dcrKey key store entry exists.
        return isBouncyCastleDcrKeyPairAvailable(context) || keyStore.isKeyEntry(KEY_NAME)
    }

    @JvmStatic
    @Throws(
        KeyStoreException::class,
        CertificateException::class,
        NoSuchAlgorithmException::class,
        IOException::class,
        SignatureException::class,
        InvalidKeyException::class,
        GeneralSecurityException::class
    )
    fun sign(context: Context, input: String): String {
        // An empty result means no signature was made because no pair was available.
        if (!isDcrKeyPairAvailable(context)) return ""
        val keyPair = getDcrKeyPair(context) ?: return ""

        val key = keyPair.private
        val utf8Bytes = input.toByteArray(Charset.forName("UTF8"))
        val ecdsaForDcr = Signature.getInstance("SHA256withECDSA")
        ecdsaForDcr.initSign(key)
        ecdsaForDcr.update(utf8Bytes)
        val signature = ecdsaForDcr.sign()
        // SHA256withECDSA yields a DER-encoded signature, so its length varies, typically 70 to 72
        // bytes for P-256. NO_WRAP keeps the encoding on a single line.
        return Base64.encodeToString(signature, Base64.URL_SAFE or Base64.NO_WRAP).trim()
    }
}
