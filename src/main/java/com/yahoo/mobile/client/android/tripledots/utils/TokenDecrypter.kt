/*
 * Turns a Base64 string into a Token. It decrypts the string with AES in CBC mode, using one
 * 16-character value built from wssid as both key and IV. It then splits the result as a JWT and
 * parses the Base64url header and payload with Gson. The JWT's third part is not read.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.util.Base64
import com.google.gson.Gson
import com.yahoo.mobile.client.android.tripledots.model.Token
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class TokenDecrypter {

    private val gson = Gson()

    fun decryptToken(wssid: String, encryptedToken: String, imUserId: String?): Token {
        // Repeat wssid to build a 16-byte value used as both IV and AES key
        val ivStringBuilder = StringBuilder()
        // For wssid "abc123", three appends give 18 characters, which are cut to the first 16. An
        // empty wssid skips the loop, and the substring call then throws.
        while (ivStringBuilder.length < 16 && wssid.isNotEmpty()) {
            ivStringBuilder.append(wssid)
        }

        val iv = ivStringBuilder.substring(0, 16).toByteArray()
        val ivSpec = IvParameterSpec(iv)

        val keySpec = SecretKeySpec(iv, "AES")

        val plainText = Base64.decode(encryptedToken.toByteArray(), Base64.DEFAULT)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)

        val decryptedTokenBytes = cipher.doFinal(plainText)
        val rawJwt = String(decryptedTokenBytes)
        val tokenArray = rawJwt.split(".")

        val header = String(Base64.decode(tokenArray[0], Base64.URL_SAFE))
        val payload = String(Base64.decode(tokenArray[1], Base64.URL_SAFE))

        val intermediaryUserId = imUserId

        return Token(
            intermediaryUserId,
            rawJwt,
            gson.fromJson(header, Token.Header::class.java),
            gson.fromJson(payload, Token.Payload::class.java))
    }
}
