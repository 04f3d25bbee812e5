/*
 * Gates access to adult-restricted content for the signed-in user and returns RESULT_OK or
 * RESULT_CANCELED to the caller. onCreate builds the screen, wires its buttons and then starts
 * checkUserAge in the lifecycle coroutine scope. That check first waits for sign-in through
 * displaySignInActivityIfRequired. It then reads the active account guid and either finishes at
 * once or settles an adult flag from the cache or a GraphQL member query. updateViewBehavior then
 * shows or hides the enter button. The guid field links the two stages: the check sets it and the
 * enter button reads it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.r18

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityRestrictedAdultSettingBinding
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ShpBaseActivity
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RestrictedAdultSettingActivity : ShpBaseActivity() {

    companion object {
        private const val TAG = "RestrictedAdultSettingActivity"
    }

    /**
     * Stays null until checkUserAge gets past the login and guid checks, so enter taps before then
     * do nothing.
     */
    private var guid: String? = null
    private lateinit var binding: ShpActivityRestrictedAdultSettingBinding

    private fun checkUserAge() {
        // Shown before the coroutine starts; the finally block hides it on every path, including
        // the early finish() returns.
        showLoadingIndicator(true)
        lifecycleScope.launch {
            try {
                // login
                if (!displaySignInActivityIfRequired()) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                    return@launch
                }

                val currentGuid = ShpAccountManager.getInstance().activeAccountGuid
                if (currentGuid.isNullOrEmpty()) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                    return@launch
                }

                // check if we already unlocked restricted content for this user
                guid = currentGuid
                // A user already marked unlocked gets RESULT_OK without the age screen being
                // shown.
                if (PreferenceUtil.isUnlockedRestrictedContent(currentGuid)) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    return@launch
                }

                // check if we know the age of this user
                var isAdult = PreferenceUtil.isMemberComeOfAge(currentGuid)
                // Only a cached true skips the network, so an unknown (null) or a cached false is
                // queried again on every visit.
                if (isAdult == null || !isAdult) {

                    // query user's info from graphql
                    val fullCookies = ShpAccountManager.getInstance().fullCookies
                    val result = ECShoppingAPIClient.getInstance()
                            .graphQLService
                            .getMemberInfo(fullCookies)
                            .await()

                    // A missing memberInfo or isAdult throws here, and the catch shows the
                    // underage layout.
                    isAdult = result.memberInfo?.isAdult
                            ?: throw IllegalStateException("MemberInfo or isAdult is null")

                    // save the result
                    PreferenceUtil.setMemberComeOfAge(currentGuid, isAdult)
                }

                // Any throwable, such as a failed await or the exception above, leads to
                // updateViewBehavior(false) rather than closing the screen.
                updateViewBehavior(isAdult)

            } catch (t: Throwable) {
                // something bad happen
                updateViewBehavior(false)

            } finally {
                showLoadingIndicator(false)
            }
        }
    }

    private suspend fun displaySignInActivityIfRequired(): Boolean {
        // Resumes at once with true when already logged in; otherwise it suspends until the
        // listener reports a login (true) or a cancellation (false).
        return suspendCoroutine { continuation ->
            val account = ShpAccountManager.getInstance()
            if (account.isLogin) {
                continuation.resume(true)
            } else {
                account.askUserLogin(
                        this@RestrictedAdultSettingActivity,
                        object : ECSuperAccountStatusListener {
                            override fun onLoggedIn() {
                                continuation.resume(true)
                            }

                            override fun onLoginCancelled() {
                                continuation.resume(false)
                            }
                        }
                )
            }
        }
    }

    private fun showLoadingIndicator(showing: Boolean) {
        // The loading container and the r18 container are always set to opposite visibility, so
        // only one shows at a time.
        binding.includeLoadingViewLayout.loadingContainer.visibility = if (showing) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.r18Container.visibility = if (showing) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun updateViewBehavior(adult: Boolean) {
        // For a non-adult, enter is hidden and only the leave button, which returns
        // RESULT_CANCELED, is left.
        if (adult) {
            binding.btnEnter.visibility = View.VISIBLE
            binding.btnLeave.setText(R.string.shp_leave)
            binding.r18Age.setText(R.string.shp_r18_adult)
        } else {
            binding.btnEnter.visibility = View.GONE
            binding.btnLeave.setText(R.string.shp_r18_button_leave)
            binding.r18Age.setText(R.string.shp_r18_underage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // set theme before setContentView()
        ShpThemeManager.applyTheme(this)

        // inflate content
        binding = ShpActivityRestrictedAdultSettingBinding.inflate(layoutInflater)
        // binding must be assigned before checkUserAge runs at the end of onCreate, because the
        // indicator and age views read it.
        setContentView(binding.root)

        // nav action
        binding.toolbar.setNavigationOnClickListener {
            // Sets no result itself, so the caller sees whatever was set before, which is
            // RESULT_CANCELED by default.
            onBackPressed()
        }

        // leave button behavior
        binding.btnLeave.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // enter button behavior
        binding.btnEnter.setOnClickListener {
            // The local copy shadows the field; a tap before the check has stored a guid is
            // ignored.
            val guid = guid ?: return@setOnClickListener
            PreferenceUtil.setAgreeToRestrictedContentPolicy(guid)
            setResult(Activity.RESULT_OK)
            finish()
        }

        // check user's age
        checkUserAge()
    }
}
