/*
 * Opens the encrypted preferences file dcrSharedPreferences, protected by a master key held in the
 * Android Keystore. Keys use AES256-SIV, which gives the same ciphertext for the same key name so
 * lookups work. Values use AES256-GCM.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Implementation for EncryptedSharedPreferences
 *
 */
object EncryptedSharedPreferencesImpl {

    /**
     * Callers must handle both exceptions, which arise when the key or the file cannot be created
     * or read.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    @JvmStatic
    fun getEncryptedSharedPreferences(context: Context): SharedPreferences {
        val keyGenParameterSpec: KeyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
        // getOrCreate reuses the existing key under the same alias, so data written earlier stays
        // readable.
        val masterKeyAlias: String = MasterKeys.getOrCreate(keyGenParameterSpec)

        return EncryptedSharedPreferences.create(
            "dcrSharedPreferences",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}
