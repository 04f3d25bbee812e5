/*
 * Validates an app's integration setup before the library runs. It checks resource strings for the
 * account type, authenticator label and client settings, manifest metadata, package permissions,
 * the presence of optional classes, an initialization flag and a notification icon.
 * checkConditions runs the private checks in a fixed order. Each failure throws
 * PhoenixIntegrationException, so the first failing check stops the rest. The object holds shared
 * mutable state: the initialization flag, a switch that skips the module checks, and the accepted
 * account-type prefixes. setRegexPatterns changes those prefixes, and getAllRegexPatterns turns
 * them into one regex.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.google.android.gms.common.wrappers.InstantApps
import com.quatador.mobile.platform.phoenix.utils.R
import java.util.regex.Pattern

/**
 * Auxiliary class used to check internal conditions like permissions and configs.
 * Use PhoenixPreconditions.checkConditions(Context context) to check all above conditions.
 *
 */
@OpenForTesting
object PhoenixPreconditions {

    /**
     * While true, checkYak skips both the module check and the icon check.
     */
    var shouldSkipYAK = false
    /**
     * Read by checkPhoenixInitialized. While this is false, checkConditions throws
     * PHOENIX_INIT_SHOULD_BE_CALLED_FIRST after the account, client and permission checks have
     * passed.
     */
    var isPhoenixInitialized = false
    /**
     * The fixed baseline prefixes. setRegexPatterns unions them back in on every call, so no call
     * to it can drop them.
     */
    var acceptedAccountTypeRegexPattern_baseline: Iterable<String> = listOf("com.quatador.mobile.","com.yahoo.mobile.")
    /**
     * Starts as the same list as the baseline. The shown code replaces it only with new union
     * results and never modifies it in place.
     */
    var acceptedAccountTypeRegexPattern: Iterable<String> = acceptedAccountTypeRegexPattern_baseline

    /**
     * The two emptiness checks come before the regex check. An empty account type therefore
     * reports ACCOUNT_TYPE_SHOULD_NOT_BE_EMPTY rather than a mismatch.
     */
    private fun checkAccountType(applicationContext: Context) {

        if (TextUtils.isEmpty(applicationContext.getString(R.string.account_type))) {
            throw PhoenixIntegrationException(
                    PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ACCOUNT_TYPE_SHOULD_NOT_BE_EMPTY,
                    PhoenixIntegrationException.ReadMeDocSections.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION)
        }

        if (TextUtils.isEmpty(applicationContext.getString(R.string.account_authenticator_label))) {
            throw PhoenixIntegrationException(
                PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ACCOUNT_AUTHENTICATOR_LABEL_SHOULD_NOT_BE_EMPTY,
                PhoenixIntegrationException.ReadMeDocSections.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION)
        }

        // The pattern is rebuilt from the current prefixes on every call, so changes from
        // setRegexPatterns apply at the next check. matches() needs the whole string to match, and
        // the trailing .* allows any suffix. For example, "com.quatador.mobile.news" passes, while
        // "org.example.app" throws ACCOUNT_TYPE_MISMATCH.
        val accountTypePattern = Pattern.compile(getAllRegexPatterns())
        val accountTypeMatcher = accountTypePattern.matcher(applicationContext.getString(R.string.account_type))

        if (!accountTypeMatcher.matches()) {
            throw PhoenixIntegrationException(
                    PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ACCOUNT_TYPE_MISMATCH,
                    PhoenixIntegrationException.ReadMeDocSections.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION)
        }
    }

    private fun checkClientConfig(applicationContext: Context) {

        val metadata = GlobalUtils.ApplicationInfoUtils.getMetaData(applicationContext)
        // If the manifest metadata has a non-empty phoenix_client_id or
        // phoenix_oath_idp_top_level_domain, the metadata path runs. On that path, resource values
        // only cause a warning and the redirect receiver class must exist. Null metadata, or both
        // keys empty, leads to the resource path instead. That path requires client_id,
        // oath_idp_top_level_domain and redirect_uri, checked in that order.
        if (metadata != null && (!TextUtils.isEmpty(metadata.getString("phoenix_client_id")) || !TextUtils.isEmpty(metadata.getString("phoenix_oath_idp_top_level_domain")))) {

            if (!TextUtils.isEmpty(applicationContext.getString(R.string.client_id))
                    || !TextUtils.isEmpty(applicationContext.getString(R.string.oath_idp_top_level_domain))
                    || !TextUtils.isEmpty(applicationContext.getString(R.string.redirect_uri))) {
                GlobalUtils.Log.warn("PhoenixPreconditions", "Please remove client_id, oath_idp_top_level_domain, redirect_uri from resource file, more details here")
            }

            checkAppLinksModule()
        } else {

            if (TextUtils.isEmpty(applicationContext.getString(R.string.client_id))) {
                throw PhoenixIntegrationException(
                        PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.CLIENT_ID_SHOULD_NOT_BE_EMPTY,
                        PhoenixIntegrationException.ReadMeDocSections.AUTH_CONFIG_XML_SECTION)
            }
            if (TextUtils.isEmpty(applicationContext.getString(R.string.oath_idp_top_level_domain))) {
                throw PhoenixIntegrationException(
                        PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.OATH_IDP_TOP_LEVEL_DOMAIN_SHOULD_NOT_BE_EMPTY,
                        PhoenixIntegrationException.ReadMeDocSections.AUTH_CONFIG_XML_SECTION)
            }
            if (TextUtils.isEmpty(applicationContext.getString(R.string.redirect_uri))) {
                throw PhoenixIntegrationException(
                        PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.REDIRECT_URI_SHOULD_NOT_BE_EMPTY,
                        PhoenixIntegrationException.ReadMeDocSections.AUTH_CONFIG_XML_SECTION)
            }
        }
    }

    /**
     * Tests for the class by name. Only ClassNotFoundException becomes APP_LINKS_MODULE_MISSING;
     * any other error from loading the class propagates unchanged.
     */
    private fun checkAppLinksModule() {
        try {
            loadClass("com.quatador.mobile.platform.phoenix.core.PhoenixRedirectUriReceiverActivity")
        } catch (e: ClassNotFoundException) {
            throw PhoenixIntegrationException(
                    PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.APP_LINKS_MODULE_MISSING,
                    PhoenixIntegrationException.ReadMeDocSections.APP_LINKS_MODULE_SECTION)
        }
    }


    private fun checkPermissions(applicationContext: Context) {

        //check ASDK permission
        try {
            // Reads PackageInfo.permissions, which can be null. The null-or-empty guard lets the
            // check pass when there are no entries.
            val requestedPermissions = applicationContext.packageManager.getPackageInfo(
                    applicationContext.packageName,
                    PackageManager.GET_PERMISSIONS).permissions
            if (requestedPermissions != null && requestedPermissions.isNotEmpty()) {
                for (permissionInfo in requestedPermissions) {
                    // The first entry that equals PERMISSION_ASDK throws immediately. Later
                    // entries are not examined.
                    if (permissionInfo.name == PhoenixIntegrationException.PERMISSION_ASDK) {
                        throw PhoenixIntegrationException(
                                PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.NON_YAHOO_APP_SHOULD_REMOVE_YAHOO_INTER_APP_PERMISSION,
                                PhoenixIntegrationException.ReadMeDocSections.ANDROID_MANIFEST_SECTION)
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that cannot be found is only printed. The permission check then passes
            // without throwing.
            e.printStackTrace()
        }

    }

    private fun checkPhoenixInitialized() {
        if (!isPhoenixInitialized) {
            throw PhoenixIntegrationException(
                    PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.PHOENIX_INIT_SHOULD_BE_CALLED_FIRST,
                    PhoenixIntegrationException.ReadMeDocSections.PHOENIX_INIT_SECTION)
        }
    }

    private fun checkNotificationIcon(applicationContext: Context) {
        val useDefaultYakNotificationIcon = applicationContext.resources.getBoolean(R.bool.use_yak_push_notification_default_icon)
        val customYakNotificationIcon = applicationContext.resources.getIdentifier("app_push_notification_icon", "drawable", applicationContext.packageName)
        // The check passes if either the app has a drawable named app_push_notification_icon
        // (getIdentifier returns non-zero) or the boolean resource selects the default icon. It
        // throws only when both are missing, after logging an error.
        if (customYakNotificationIcon == 0 && !useDefaultYakNotificationIcon) {
            GlobalUtils.Log.error("Yak", "Yak Notification icon is not defined correctly, please make sure R.drawable.app_push_notification_icon is available")
            throw PhoenixIntegrationException(
                    PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ACCOUNT_KEY_NOTIFICATION_ICON_MISSING,
                    PhoenixIntegrationException.ReadMeDocSections.ACCOUNT_KEY_NOTIFICATION_ICON_SECTION
            )
        }
    }

    private fun checkYak(context: Context) {
        // The module and icon checks run only when all three hold: skipping is off, the app is not
        // running as an instant app, and at least one of the two notification-manager classes
        // named in AuthManager is present. The module check runs before the icon check.
        if (!shouldSkipYAK && !InstantApps.isInstantApp(context) && (GlobalUtils.DependencyUtils.isClassPresent(AuthManager.NOTIFICATION_MANAGER_SHADOWFAX_CLASS) || GlobalUtils.DependencyUtils.isClassPresent(AuthManager.NOTIFICATION_MANAGER_PHOENIXCUSTOM_CLASS))) {
            // check YAK
            checkYakModule()

            checkNotificationIcon(context)
        }
    }

    private fun checkYakModule() {
        try {
            loadClass("com.quatador.mobile.platform.phoenix.core.AccountKeyActivity")
        } catch (e: ClassNotFoundException) {
            throw PhoenixIntegrationException(
                    PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.YAK_MODULE_MISSING,
                    PhoenixIntegrationException.ReadMeDocSections.YAK_MODULE_SECTION)
        }
    }

    /**
     * Public and separate from checkConditions. Callers that need the attestation key must call it
     * themselves.
     */
    fun assertAttestationAPIKeyIncluded(applicationContext: Context) {
        if (TextUtils.isEmpty(applicationContext.getString(R.string.ATTEST_API_KEY))) {
            throw PhoenixIntegrationException(
                    PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.ATTESTATION_KEY_SHOULD_NOT_BE_EMPTY,
                    PhoenixIntegrationException.ReadMeDocSections.ATTESTATION_KEY_SECTION
            )
        }
    }

    fun checkConditions(context: Context) {
        // Resource and package lookups use the application context. checkYak still receives the
        // caller's original context.
        val applicationContext = context.applicationContext

        // check account type
        checkAccountType(applicationContext)

        // check client config
        checkClientConfig(applicationContext)

        // check permissions
        if (applicationContext.getString(R.string.account_type) != "com.yahoo.mobile.client.share.account") {
            // Skipped for exactly one account type string, and runs for every other one.
            checkPermissions(applicationContext)
        }

        // check phoenix is initialized
        checkPhoenixInitialized()

        // check YAK
        checkYak(context)

    }

    /**
     * Prefixes are inserted unescaped, so each '.' matches any character. With the baseline the
     * result is "^(com.quatador.mobile.|com.yahoo.mobile.).*", which matches any account type starting
     * with either prefix.
     */
    fun getAllRegexPatterns(): String = "^(${TextUtils.join("|",acceptedAccountTypeRegexPattern)}).*"


    @VisibleForTesting
    @Throws(ClassNotFoundException::class)
    fun loadClass(className : String) {
        // The one-argument Class.forName also initializes the class, which runs its static
        // initializers.
        Class.forName(className)
    }

    /**
     * With reset, the list becomes baseline ∪ incoming and earlier additions are dropped.
     * Otherwise it becomes current ∪ baseline ∪ incoming. union keeps first-seen order and drops
     * duplicates. Example: current [baseline, "com.a."] plus ["com.b."] gives [com.quatador.mobile.,
     * com.yahoo.mobile., com.a., com.b.].
     */
    @JvmOverloads
    fun setRegexPatterns (incoming :  Iterable<String>, reset: Boolean = false) {
        //Overwrite if requested
        if(reset) {
            acceptedAccountTypeRegexPattern = acceptedAccountTypeRegexPattern_baseline.union(incoming)
        }
        else {
            acceptedAccountTypeRegexPattern = acceptedAccountTypeRegexPattern.union(acceptedAccountTypeRegexPattern_baseline).union(
                incoming
            )
        }
    }
}
