/*
 * Builds a short-lived signed JWT that identifies this client to a token endpoint and wraps it as
 * the client_assertion and client_assertion_type parameters. The DCR key pair is read from
 * KeyStoreUtils when the object is constructed, so construction fails if no pair is stored. Each
 * call to getClientAssertionJwt reads AuthConfig and GuidStore again, so a GUID stored later shows
 * up in the next assertion.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import io.jsonwebtoken.Jwts
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.PublicKey
import java.util.Date
import java.util.UUID

class ClientAssertion @Throws(IOException::class, GeneralSecurityException::class) constructor(private val appContext: Context, private val clientId: String) {

    @RequiresApi(Build.VERSION_CODES.M)
    private val keyPair = KeyStoreUtils.getDcrKeyPair(appContext) ?: throw IllegalArgumentException("KeyPair data cannot be retrieved")

    @RequiresApi(Build.VERSION_CODES.M)
    val publicKey: PublicKey = KeyStoreUtils.getDcrKeyPair(appContext)!!.public


    @RequiresApi(Build.VERSION_CODES.M)
    fun getClientAssertionJwt(authTokenUri: Uri): String {
        val authConfig = AuthConfig(appContext)
        val guidStore = GuidStore(appContext)
        // Issuer and subject are both clientId and the audience is the full token URI; the random
        // UUID id makes each assertion distinct even within the same millisecond.
        val jwtContext = Jwts.builder()
            .setAudience(authTokenUri.toString())
            .setHeaderParam("typ", "JWT")
            .setIssuer(clientId)
            .setSubject(clientId)
            .setIssuedAt(Date())
            .setNotBefore(Date())
            .setId(UUID.randomUUID().toString())
            .setExpiration(Date(System.currentTimeMillis() + JWT_EXPIRY_IN_MS))
            .claim(APP_CLIENT_ID_CLAIM,authConfig.clientId)

        // The app_guid claim is added only for a stored, non-empty GUID; null and empty values are
        // both left out.
        if(guidStore.guid?.isNotEmpty() == true){
            jwtContext.claim(APP_GUID,guidStore.guid)
        }

        return jwtContext.signWith(keyPair.private).compact()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getClientAssertionQueryParamsMap(authTokenUri: Uri): HashMap<String, String> {
        val clientAssertionJwt = getClientAssertionJwt(authTokenUri)
        return hashMapOf<String, String>().apply {
            put(CLIENT_ASSERTION_TYPE_KEY, CLIENT_ASSERTION_TYPE_VALUE)
            put(CLIENT_ASSERTION_KEY, clientAssertionJwt)
        }
    }

    companion object {
        const val CLIENT_ASSERTION_KEY = "client_assertion"
        const val CLIENT_ASSERTION_TYPE_KEY = "client_assertion_type"
        const val CLIENT_ASSERTION_TYPE_VALUE = "urn:ietf:params:oauth:client-assertion-type:jwt-bearer"
        const val APP_CLIENT_ID_CLAIM = "app_client_id"
        const val APP_GUID = "app_guid"



        /**
         * 5 * 60 * 1000 = 300000 ms, so an assertion issued at time t expires at t + 300000, five
         * minutes later.
         */
        private const val JWT_EXPIRY_IN_MS = 5 * 60 * 1000
    }
}
