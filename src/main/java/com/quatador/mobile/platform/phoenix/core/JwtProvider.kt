/*
 * Builds DPoP proof JWTs signed with the stored DCR EC key pair and exposes that key's public half
 * as a JWK. createDPoPJWTAssertion reads the client id, loads the pair through
 * KeyStoreUtils.getDcrKeyPair, puts the JWK from generateJwkFromPublicKey in the header and signs
 * with the private key, so a key pair must already exist.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Base64
import androidx.annotation.RequiresApi
import io.jsonwebtoken.Jwts
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.interfaces.ECPublicKey
import java.util.Date
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject
import com.quatador.mobile.platform.phoenix.core.AppAuthenticatorHelper.PreferenceStore

object JwtProvider {
    /**
     * The coordinate is padded or trimmed to the curve's byte length: a 256-bit field gives (256 +
     * 7) / 8 = 32 bytes and a 521-bit field gives 66.
     */
    private fun encodeAffineX(ecPublicKey: ECPublicKey): String {
        return Base64.encodeToString(KeyStoreUtils.toFixedLengthBytes(ecPublicKey.w.affineX, (ecPublicKey.params.curve.field.fieldSize + 7) / 8), Base64.URL_SAFE or Base64.NO_PADDING)
    }

    private fun encodeAffineY(ecPublicKey: ECPublicKey): String {
        return Base64.encodeToString(KeyStoreUtils.toFixedLengthBytes(ecPublicKey.w.affineY, (ecPublicKey.params.curve.field.fieldSize + 7) / 8), Base64.URL_SAFE or Base64.NO_PADDING)
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.M)
    @Throws(IOException::class, GeneralSecurityException::class, JSONException::class)
    fun generateJwkFromPublicKey(context: Context): JSONObject {
        val keyPair = KeyStoreUtils.getDcrKeyPair(context) ?: throw IllegalArgumentException("KeyPair data cannot be retrieved")
        // Throws IllegalArgumentException when no pair is stored, and the cast below throws
        // ClassCastException for a non-EC key. Without NO_WRAP, Android's Base64 ends its output
        // with a newline, which trim removes; 32 bytes encode to 43 characters.
        return JSONObject().apply {
            put("kty", keyPair.public.algorithm)
            put("use", "sig")
            (keyPair.public as ECPublicKey).apply {
                put("crv", "P-${(params.curve.field.fieldSize)}")
                put("x", encodeAffineX(this).trim())
                put("y", encodeAffineY(this).trim())
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Throws(IOException::class, GeneralSecurityException::class, JSONException::class)
    fun createDPoPJWTAssertion(
        context: Context,
        httpMethod: String,
        httpUri: Uri
    ): String {
        // A missing client id fails here with IllegalStateException before any key is loaded; the
        // id becomes the sub claim.
        val clientId = PreferenceStore.getString(context, "dcr_client_id")
        if (clientId.isNullOrEmpty()) {
            throw IllegalStateException("dcr client id not available")
        }

        val keyPair = KeyStoreUtils.getDcrKeyPair(context) ?: throw IllegalArgumentException("KeyPair data cannot be retrieved")
        // A fresh UUID jti and the current issued-at time make each proof distinct, and htm plus
        // htu tie it to one request.
        return Jwts.builder()
            .setHeaderParam("typ", "dpop+jwt")
            .setHeaderParam("alg", "ES256")
            .setHeaderParam("jwk", generateJwkFromPublicKey(context))
            .setId(UUID.randomUUID().toString())
            .claim("htm", httpMethod)
            .claim("htu", httpUri.toString())
            .setSubject(clientId)
            .setIssuedAt(Date())
            .signWith(keyPair.private)
            .compact()
    }
}
