package com.yahoo.mobile.client.android.ecauction

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import com.yahoo.mobile.client.android.ecauction.account.AucAccountResultHandler
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Signs a user in through the program's own Phoenix web sign-in, with the sign-in server answered
 * by [LocalOutsideServices]: `AucAccountManager.login` starts the Phoenix AuthActivity, which opens
 * the sign-in page (AuthWebViewActivity) for a result; the page's redirect back (code + state) is
 * handed to AuthActivity as the web view would, and Phoenix then exchanges the code at the token
 * endpoint, trades the refresh token for identity credentials, adds the Android account with its
 * tokens and cookies, and makes it current. AuthActivity's result goes to the app's own
 * AucAccountResultHandler, as ECAuctionActivity hands it on. No program code is replaced.
 */
object SignedInUser {
    /** Phoenix's sign-in host (AuthConfig: "api" + ".login." + the default top-level domain "example"). */
    const val LOGIN_HOST = "api.login.example"

    @Volatile private var nonce = ""
    @Volatile private var user = "buyer01"
    @Volatile private var ecid = "Y0000000001"
    private var routed = false

    /** Signs [userName] in from [launcher]; the Capybara ecid lookup of this user answers [userEcid]. */
    fun signIn(outside: LocalOutsideServices, launcher: AppCompatActivity, userName: String = "buyer01", userEcid: String = "Y0000000001") {
        val manager = AucAccountManager.getInstance()
        manager.setLoginShowed(false)
        // The mandatory sign-in (forceUserLogin's path) goes straight to the sign-in page, also
        // when an earlier test of this JVM left an account on the device.
        manager.login(launcher, true)
        val signIn = shadowOf(launcher).nextStartedActivityForResult
        val auth = answerSignIn(outside, launcher, signIn, userName, userEcid)
        AucAccountResultHandler(launcher, manager)
            .onActivityResult(signIn.requestCode, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        val deadline = System.currentTimeMillis() + 20_000
        while (!manager.isLogin() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        check(manager.isLogin()) { "not signed in after the flow; result ${shadowOf(auth).resultCode}" }
    }

    /**
     * The user signs in as [userName] on the sign-in page that the program started from
     * [launcher] ([signIn], Phoenix's AuthActivity); returns the finished AuthActivity, whose
     * result the launcher is then handed.
     */
    fun answerSignIn(outside: LocalOutsideServices, launcher: AppCompatActivity, signIn: ShadowActivity.IntentForResult?,
                     userName: String = "buyer01", userEcid: String = "Y0000000001"): AuthActivity {
        user = userName
        ecid = userEcid
        if (!routed) {
            routed = true
            outside.route(LOGIN_HOST, "/oauth2/get_token") { tokenResponse() }
            val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
            outside.route(capybara.host!!, "/api/account/v1/bid/ecid/@me") { """{"ecid":"$ecid"}""" }
        }
        val app = launcher.application
        // On Wi-Fi: Robolectric's default network is a mobile one without a subtype name, which
        // Phoenix's telemetry interceptor (TelemetryLog.networkTypeName) cannot name.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The Wi-Fi network is the active one now: it is the one that reports the internet connection.
        AucProgram.online()
        check(signIn != null && signIn.intent.component?.className == AuthActivity::class.java.name) { "login did not start AuthActivity: ${signIn?.intent}" }

        val auth = Robolectric.buildActivity(AuthActivity::class.java, signIn.intent).setup().get()
        val page = shadowOf(auth).nextStartedActivityForResult
        val request = Uri.parse(page.intent.getStringExtra("url"))
        nonce = request.getQueryParameter("nonce")!!
        val redirect = Uri.parse(request.getQueryParameter("redirect_uri")).buildUpon()
            .appendQueryParameter("code", "code-$userName").appendQueryParameter("state", request.getQueryParameter("state")).build()
        shadowOf(auth).receiveResult(page.intent, Activity.RESULT_OK, Intent().setData(redirect))

        val deadline = System.currentTimeMillis() + 20_000
        while (!auth.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        check(auth.isFinishing) { "sign-in did not finish; requests: ${outside.requests}" }
        return auth
    }

    /** The token endpoint's answer, good for both the code exchange and the identity-credential exchange. */
    private fun tokenResponse(): String {
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject()
            .put("iss", "https://$LOGIN_HOST").put("sub", "GUID-$user").put("aud", "client")
            .put("nonce", nonce).put("iat", now).put("exp", now + 3600)
            .put("preferred_username", user).put("nickname", user).put("email", "$user@example")
            .put("given_name", "Buyer").put("family_name", user).put("name", "Buyer $user").put("locale", "zh-TW")
        fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val idToken = b64("""{"alg":"RS256","typ":"JWT"}""") + "." + b64(claims.toString()) + ".c2ln"
        val cookies = JSONArray()
            .put(JSONObject().put("name", "T").put("value", "z=t-$user"))
            .put(JSONObject().put("name", "Y").put("value", "v=1&n=$user"))
        return JSONObject()
            .put("access_token", "access-$user").put("token_type", "bearer").put("expires_in", 3600)
            .put("refresh_token", "refresh-$user").put("id_token", idToken).put("device_secret", "secret-$user")
            .put("cookies", cookies.toString())
            .toString()
    }
}
