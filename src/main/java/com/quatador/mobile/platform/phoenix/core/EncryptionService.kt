/*
 * Encrypts and decrypts strings with one AES key kept in the Android key store under a fixed
 * alias, creating that key on first use. Encryption puts the cipher's IV in front of the cipher
 * text and Base64-encodes both; decryption splits them apart again, taking the first 12 bytes as
 * the GCM IV. The DCR key check and DCR decryption are passed straight to KeyStoreUtils.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypts values that the SDK keeps on the device. Strings are sealed with an AES key that lives
 * in the Android key store; the result is Base64 of the IV followed by the cipher text. The DCR
 * key variants use the key pair of [KeyStoreUtils].
 */
object EncryptionService {
    private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    private const val KEY_ALIAS = "phoenixEncryptionKey"
    private const val GCM_IV_LENGTH = 12
    private const val GCM_TAG_LENGTH_BITS = 128

    @JvmStatic
    @Throws(GeneralSecurityException::class, IOException::class)
    fun encryptString(data: String, transformation: String): String {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        // The cipher picks the IV at init; it is read back so decryption can rebuild the same
        // GCMParameterSpec.
        val iv = cipher.iv
        val cipherText = cipher.doFinal(data.toByteArray(StandardCharsets.UTF_8))
        // For example, a 5-byte string under AES/GCM/NoPadding gives 12 IV bytes, 5 cipher bytes
        // and a 16-byte tag, 33 bytes before Base64.
        return Base64.encodeToString(iv + cipherText, Base64.NO_WRAP)
    }

    @JvmStatic
    @Throws(GeneralSecurityException::class, IOException::class)
    fun decryptString(data: String, transformation: String): String {
        val bytes = Base64.decode(data, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(),
                GCMParameterSpec(GCM_TAG_LENGTH_BITS, bytes, 0, GCM_IV_LENGTH))
        // Everything after the IV, cipher text and tag together, is decrypted; a wrong key or
        // altered data makes doFinal throw instead of returning text.
        return String(cipher.doFinal(bytes, GCM_IV_LENGTH, bytes.size - GCM_IV_LENGTH), StandardCharsets.UTF_8)
    }

    @JvmStatic
    @Throws(GeneralSecurityException::class, IOException::class)
    fun isBouncyCastleBasedDCRKeyAvailable(context: Context): Boolean =
            KeyStoreUtils.isBouncyCastleDcrKeyPairAvailable(context)

    @JvmStatic
    @Throws(GeneralSecurityException::class, IOException::class)
    fun decryptStringWithDCRKeyUsingECIESEncryptionCofactorVariableIVX963SHA256AESGCM(context: Context, data: String): String =
            KeyStoreUtils.decryptWithECIESEncryptionCofactorVariableIVX963SHA256AESGCM(context, data)

    @Throws(GeneralSecurityException::class, IOException::class)
    private fun getOrCreateKey(): SecretKey {
        // The key store must be loaded before use; an existing secret key under the alias is
        // returned, so earlier cipher texts stay readable.
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).also { it.load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
        keyGenerator.init(
                KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .build())
        return keyGenerator.generateKey()
    }
}
