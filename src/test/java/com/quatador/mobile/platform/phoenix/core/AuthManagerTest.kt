/*
 * Tests how sign-in results are stored as accounts. signIn asks for a request nonce and builds an
 * id token whose payload holds the claims and a nonce. It passes that token to addAccount with
 * access and refresh tokens, a cookie list and an optional device secret. The tests check that
 * signing the same user in again updates the account instead of adding one, that a token with
 * another nonce is refused, that a stored device secret reaches the phone registration page's
 * headers, and that a push manager can be created.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Application
import android.content.Intent
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Sign-in: the tokens the sign-in service returns become an account on the device. */
@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is a getter, so each use calls getInstance again, and the cast gives access to members
     * of the concrete class.
     */
    private val authManager get() = AuthManager.getInstance(app) as AuthManager

    /** The id token the sign-in service returns: only its payload is read on the device. */
    private fun idToken(user: String, nonce: String): String {
        val claims = JSONObject().put("sub", "guid-$user").put("preferred_username", user).put("nonce", nonce)
            .put("iss", "https://login.example").put("given_name", user).put("family_name", "Tester")
            .put("name", "$user Tester").put("nickname", user)
        val payload = Base64.encodeToString(claims.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // Only the middle segment is built from the claims, and the first and last segments are
        // fixed text.
        return "e30.$payload.sig"
    }

    /** As the sign-in flow does: a nonce goes with the request, the returned tokens are added. */
    private fun signIn(user: String, access: String, tokenNonce: String? = null, deviceSecret: String? = null): IAccount? {
        val requestNonce = authManager.generateNonce()
        // The token response always carries the account's cookies (a response without them is an error).
        val cookies = JSONArray().put(JSONObject().put("name", "T").put("value", "z=t-$user"))
            .put(JSONObject().put("name", "Y").put("value", "v=y-$user"))
        // A tokenNonce, when given, replaces the request's nonce so that a test can send one that
        // does not match. The device_secret entry is added to the extra map only when a secret is
        // passed.
        return authManager.addAccount(idToken(user, tokenNonce ?: requestNonce), access, "refresh-$user",
            mapOf("expires_in" to "3600", "cookies" to cookies.toString()) + listOfNotNull(deviceSecret?.let { "device_secret" to it }))
    }

    @Test
    fun signedInAccountIsStoredAndSigningInAgainUpdatesIt() {
        signIn("alice", "access-1")
        signIn("bob", "access-b")
        // Signing alice in a second time replaces her token, so the checks below expect two users
        // and access-2.
        signIn("alice", "access-2")

        assertEquals(setOf("alice", "bob"), authManager.allAccounts.map { it.userName }.toSet())
        val alice = authManager.getAccount("alice")!!
        assertEquals("access-2", alice.token)
        assertEquals("guid-alice", alice.guid)
    }

    @Test
    fun tokenForAnotherRequestIsRefused() {
        // A nonce other than the generated one makes addAccount return null and store no account.
        assertNull(signIn("mallory", "access-m", tokenNonce = "not-the-request-nonce"))
        assertTrue(authManager.allAccounts.none { it.userName == "mallory" })
    }

    @Test
    fun phoneRegistrationPageGetsTheDeviceSecret() {
        signIn("alice", "access-1", deviceSecret = "secret-1")
        val page = Robolectric.buildActivity(AuthWebViewActivity::class.java, Intent().putExtra("regType", "phonereg")).get()
        page.regType = "phonereg"

        // The secret saved by the earlier sign-in shows up in the page's extra headers.
        assertEquals("secret-1", page.additionalHeaders["sdk-device-secret"])
    }

    @Test
    fun withoutThePushServiceSignInMakesItsOwnPushManager() {
        val manager = authManager.createPhoenixCustomNotificationManager() as PhoenixCustomNotificationManager?
        assertNotNull(manager)
        // This only checks that a message with an unrelated topic is taken without throwing.
        manager!!.setMessage(Intent().putExtra("meta", """{"topic":"other"}""").putExtra("data", "{}"))
    }
}
