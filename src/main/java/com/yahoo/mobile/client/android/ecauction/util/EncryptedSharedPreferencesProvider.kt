/*
 * Builds an encrypted SharedPreferences store on demand and returns null instead of throwing when
 * key or file setup fails. Because it is a function object, callers invoke it like a lambda. Each
 * call builds a new master key and a new store instance.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * EncryptedSharedPreferences Provider.
 */
internal object EncryptedSharedPreferencesProvider : () -> SharedPreferences? {

    /**
     * Creates the EncryptedSharedPreferences instance, or returns null when initialization fails.
     */
    override fun invoke(): SharedPreferences? {
        // Stays null unless every step in the try block finishes, so both catch branches fall
        // through to return null.
        var encryptedSharedPreferences: SharedPreferences? = null
        try {
            val context = ECSuperEnvironment.context

            val masterKeyBuilder = MasterKey.Builder(context).apply {
                setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            }

            // The file name is the package name plus "_preferences_lv2". Key names use
            // deterministic AES256-SIV, so a given key always maps to the same stored entry.
            // Values use AES256-GCM.
            val preference = EncryptedSharedPreferences.create(
                context,
                "${context.packageName}_preferences_lv2",
                masterKeyBuilder.build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

            encryptedSharedPreferences = preference
        } catch (e: GeneralSecurityException) {
            // Only GeneralSecurityException and IOException are caught here; any other exception
            // propagates to the caller.
            log("Init EncryptedSharedPreferences failed:$e")
        } catch (e: IOException) {
            log("Init EncryptedSharedPreferences failed:$e")
        }
        return encryptedSharedPreferences
    }
}

private fun log(message: String) {
    Log.e("EncryptedSharedPreferencesProvider", message)
}
