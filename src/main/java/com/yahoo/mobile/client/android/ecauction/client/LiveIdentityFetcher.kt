/*
 * Gets an encrypted token from the public API, reads its "token" JSON field, decrypts it with
 * AES/CBC using a key built from the cached WSS id, and wraps the resulting text in an Identity.
 * Each stage that fails throws an ApiRequestException: parse errors carry type 5, decryption
 * errors put the cause in the description, and an empty token throws a bare one.
 */
package com.yahoo.mobile.client.android.ecauction.client

import android.util.Base64
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import io.privobex.android.sdk.authentication.identity.Identity
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches Privobex [Identity] from the [PublicAPIService].
 */
internal class LiveIdentityFetcher {

    @Throws(ApiRequestException::class)
    suspend operator fun invoke(scope: CoroutineScope): Identity {
        val body = ApiClient.getPublicAPIService().getLiveApiTokens()

        // Any failure here becomes type 5, such as a body that is not a JSON object or a token
        // field that is missing or not a string.
        val encryptedToken: String = try {
            val jsonObj = JsonParser.parseReader(body.charStream()).asJsonObject
            jsonObj.get("token").asString
        } catch (e: Exception) {
            throw ApiRequestException().apply {
                type = 5
                description = "Parse token failed"
            }
        }

        val token: String = try {
            val accountCachedWssId = AucAccountManager.getInstance().cachedWssId
            // Key and IV are the cached WSS id repeated up to 16 characters
            val key = kotlin.text.StringBuilder().run {
                // Appends the id until there are at least 16 characters, so a 6-character id is
                // appended three times to 18 and then cut to 16. With an empty id the loop never
                // runs, so substring throws and the error is reported as a decrypt failure.
                while (length < 16 && accountCachedWssId.isNotEmpty()) {
                    append(accountCachedWssId)
                }
                substring(0, 16)
            }

            val keyStr = key
            // The same 16 bytes serve as both the IV and the key.
            val ivParameterSpec = IvParameterSpec(keyStr.toByteArray(StandardCharsets.UTF_8))

            val secretKey = SecretKeySpec(keyStr.toByteArray(StandardCharsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
            String(cipher.doFinal(Base64.decode(encryptedToken.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)))
        } catch (e: Exception) {
            throw ApiRequestException().apply {
                description = "Decrypt token failed $e"
            }
        }

        if (token.isNotEmpty()) {
            return Identity(token)
        } else {
            throw ApiRequestException()
        }
    }
}
