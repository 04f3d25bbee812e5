package com.quatador.mobile.analytics.partner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import androidx.annotation.VisibleForTesting
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quatador.mobile.analytics.Config.LogLevel
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Singleton from getInstance. Partner state is read once, at construction. The install referrer is
 * the exception: it can arrive later by a local broadcast.
 */
class PartnerManager private constructor(context: Context?, logLevel: LogLevel) {

    private var logLevel = LogLevel.NONE

    private var preInstalled = false
    private var installerPartnerCode: String? = null
    private var partnerApkMetaData: PartnerAPKMetaData? = null
    var installReferrer: String? = null
        private set

    @JvmField
    var localBroadcastManager: LocalBroadcastManager? = null

    @JvmField
    var intentFilter: IntentFilter? = null

    class PartnerAPKMetaData {
        @JvmField
        var partnerId: String? = null
    }

    /**
     * Returns the partner code stored under the "installation." prefix for this package. Returns
     * null when there is no context, no package name or no stored value. A stored "preinstalled"
     * is read by the getters below as a pre-installed marker, not as a partner code.
     */
    private fun readInstallationPartner(context: Context?): String? {
        context ?: return null

        val packageName = context.packageName ?: return null

        val installationPartner: String?
                = AppKeyDAO.readString(
            context, "installation.", packageName)

        if (logLevel.`val` >= LogLevel.BASIC.`val`) {
            val logMsg = StringBuilder("Is ")
            logMsg.append(packageName)
                    .append(" installed thanks to a partner ? : ")
                    .append(
                            if (installationPartner != null)
                                "yes ($installationPartner)"
                            else
                                "no")
        }

        return installationPartner
    }

    /**
     * True when the app carries FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, so a system app still
     * counts after a store update replaces it. A missing context, package manager or package name
     * gives false, and so does an unknown package.
     */
    private fun checkPreInstalled(context: Context?): Boolean {
        context ?: return false
        val packageManager = context.packageManager ?: return false
        val packageName = context.packageName ?: return false

        try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            val preInstalled = (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
                    || applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0)

            if (logLevel.`val` >= LogLevel.BASIC.`val`) {
                val logMsg = StringBuilder("Is ")
                        .append(packageName)
                        .append(" pre-installed ? : ").append(preInstalled)
            }
            return preInstalled
        } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
            return false
        }
    }

    /**
     * A stored partner id comes first, and then the metadata of the partner APK. A null result
     * makes isPartnerAPKPresentOnDevice false. With a stored id, the data is returned even when
     * that APK is not installed.
     */
    private fun loadPartnerApkMetaData(context: Context?): PartnerAPKMetaData? {
        context ?: return null

        val data = PartnerAPKMetaData()
        data.partnerId =
            AppKeyDAO.readString(
                context,
                "meta.",
                "partner_id"
            )

        if (data.partnerId == null) {
            try {
                val applicationInfo = context.packageManager.getApplicationInfo(
                                PARTNER_APK_PACKAGE_NAME, PackageManager.GET_META_DATA)
                // An installed partner APK with no metadata bundle counts as absent, not as
                // present without an id.
                val bundle = applicationInfo.metaData ?: return null
                data.partnerId = bundle.getString("partner_id")

            } catch (e: PackageManager.NameNotFoundException) {
                return null
            }
        }
        return data
    }


    /**
     * Leaves the referrer null when nothing has been persisted yet. The broadcast listener then
     * reloads it from the same preference.
     */
    private fun loadInstallReferrer(context: Context) {
        val sharedPreferences = context.applicationContext.getSharedPreferences(PARTNER_MANAGER_SHARED_PREFERENCE, Context.MODE_PRIVATE) ?: run {
            installReferrer = null
            return
        }
        installReferrer = sharedPreferences.getString(PARTNER_MANAGER_INSTALL_REFERRER_KEY, null)
    }

    /**
     * Provides the affiliate marketing code associated with the partner of an application depending on the following order:
     *   1. AppsFlyer partnership deeplink
     *   2. Partner APK package
     *
     * @return the partner id if available, null otherwise.
     **/
    val appsFlyerOrPreInstallPartnerCode: String?
        get() {
            // A non-blank referrer decides the result on its own. If it is not a valid partnership
            // link, null is returned and the partner APK is never consulted.
            if (!installReferrer.isNullOrBlank()) {
                return getPartnerIdFromAppsFlyer(installReferrer)
            }

            // If the partner apk is present on the device, we need the details from it for either the installerPartnerCode or from metadata
            if (isPartnerAPKPresentOnDevice) {

                // If the partner code is derived from the submission of s-acquisition app which is then used to install the current app,
                // then accept that code.
                if (isCurrentApplicationInstalledByPartner && installerPartnerCode != null) {
                    return installerPartnerCode
                    // the other case is when the current app is already pre-installed (Irrespective of the submission code)
                } else if (isCurrentApplicationPreInstalled) {
                    return partnerId
                }
            }
            return null
        }

    /**
     * Provides the affiliate marketing code associated with the partner of an application depending on the following order:
     *   1. AppsFlyer partnership deeplink, falling back to the install referrer itself
     *   2. Partner APK package
     *   3. Pre-installed application
     *
     * @return the partner id if available, null otherwise.
     **/
    val partnerCode: String?
        get() {
            // A referrer that yields no partnership pid is returned raw, so any non-blank referrer
            // gives a non-null code. For example, "pid=abc" without af_tranid returns "pid=abc".
            if (!installReferrer.isNullOrBlank()) {
                return getPartnerIdFromAppsFlyer(installReferrer)?.ifBlank {
                    installReferrer
                } ?: installReferrer
            }

            // If the partner apk is present on the device, we need the details from it for either the installerPartnerCode or is preInstalled or from metadata
            if (isPartnerAPKPresentOnDevice) {

                // If the partner code is derived from the submission of s-acquisition app which is then used to install the current app,
                // then accept that code.
                if (isCurrentApplicationInstalledByPartner && installerPartnerCode != null) {
                    // isCurrentApplicationInstalledByPartner excludes the "preinstalled" marker,
                    // so that value falls through to the pre-installed branch.
                    return installerPartnerCode
                    // the other case is when the current app is already pre-installed (Irrespective of the submission code)
                } else if (isCurrentApplicationPreInstalled) {
                    // Pre-installed means the system flags or the "preinstalled" marker. This can
                    // still be null when the metadata has no partner_id.
                    return partnerId
                }
            }
            return null
        }
    /**
     * Returns the partner identifier.
     */
    val partnerId: String?
        get() = partnerApkMetaData?.partnerId

    /**
     * Returns the partner id for the AppsFlyer partnership deeplink.
     *
     * @return the partner id for the AppsFlyer partnership
     **/
    internal fun getPartnerIdFromAppsFlyer(appFlyerLink: String?): String? {
        if (appFlyerLink.isNullOrBlank()) {
            val logMsg = StringBuilder("Invalid apps flyer link -- ").append(appFlyerLink)
            return null
        }

        var partnerId: String? = null
        try {
            // The referrer is a bare query string. It is URL-decoded once and given a placeholder
            // scheme and host so that Uri can read its parameters. For example,
            // "pid%3Dp1%26af_tranid%3Dt9%26af_sub1%3Dpartnerships" decodes to
            // "pid=p1&af_tranid=t9&af_sub1=partnerships" and yields "p1".
            val appsFlyerLink = Uri.parse(
                "dummy://dummy.domain.com/?" + URLDecoder.decode(appFlyerLink, "UTF-8"))
            val transactionID = appsFlyerLink.getQueryParameter("af_tranid")
            val isTransactionIdPresent = !transactionID.isNullOrBlank()

            val isPartnerLink = "Partnerships".equals(appsFlyerLink.getQueryParameter("af_sub1"), ignoreCase = true)
            val pid = appsFlyerLink.getQueryParameter("pid")
            val isValidAFPValue = !pid.isNullOrBlank()

            // All three must hold: a non-blank pid, a non-blank af_tranid, and af_sub1 equal to
            // "Partnerships" ignoring case. Otherwise the result is null.
            if (isValidAFPValue && isTransactionIdPresent && isPartnerLink) {
                partnerId = appsFlyerLink.getQueryParameter("pid")
            }

        } catch (e: UnsupportedEncodingException) {
            val logMsg = StringBuilder("Unable to decode apps flyer link -- ").append(e.message)
        } catch (e: IllegalArgumentException) {
            // A malformed escape such as "%zz" makes URLDecoder throw; the link then counts as
            // having no partner id.
            val logMsg = StringBuilder("Unable to decode apps flyer link -- ").append(e.message)
        }
        return partnerId
    }

    /**
     * Det if current application is installed by a partner or not.
     *
     * @return whether the current application is installed by a partner
     **/
    internal val isCurrentApplicationInstalledByPartner: Boolean
        get() = installerPartnerCode != null && "preinstalled" != installerPartnerCode

    /**
     * Det if current application is pre-installed or not.
     *
     * @return whether the current application is pre-installed
     **/
    internal val isCurrentApplicationPreInstalled: Boolean
        get() = preInstalled || installerPartnerCode != null && "preinstalled" == installerPartnerCode

    /**
     * Det whether or not the partner APK is present on device
     * @return whether or not the partner APK is present on device
     */
    @VisibleForTesting
    val isPartnerAPKPresentOnDevice: Boolean
        get() = partnerApkMetaData != null

    // Checks app was installed by partner org or is system pre-installed
    init {
        // checking to see if the application is pre-installed
        this.preInstalled = checkPreInstalled(context)
        // reading installationPartner if its present.
        this.installerPartnerCode = readInstallationPartner(context)
        // loading the partner APK metadata
        this.partnerApkMetaData = loadPartnerApkMetaData(context)
        this.logLevel = logLevel
        // Loading the referrer and listening for it both need an application context. Without one,
        // the referrer stays null and no receiver is registered.
        if (context != null && context.applicationContext != null) {
            loadInstallReferrer(context)
            registerLocalBroadcast(context)
        } else {
            installReferrer = null
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun registerLocalBroadcast(context: Context) {
        // A referrer is already known, so there is nothing to wait for.
        if (!installReferrer.isNullOrBlank()) {
            return
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(context)
        intentFilter = IntentFilter()
        intentFilter!!.addAction(INSTALL_REFERRER_RECEIVED)

        // The broadcast carries no data. The receiver rereads the preference, so the sender must
        // persist the referrer before broadcasting. The receiver unregisters after the first
        // matching broadcast, so it runs at most once.
        localBroadcastManager?.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (INSTALL_REFERRER_RECEIVED.equals(intent.action, ignoreCase = true)) {
                        loadInstallReferrer(context)
                        localBroadcastManager?.unregisterReceiver(this)
                    }
                }
            },
            intentFilter!!
        )
    }

    companion object {

        private var sharedInstance: PartnerManager? = null

        const val INSTALL_REFERRER_RECEIVED = "com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED"
        const val PARTNER_MANAGER_SHARED_PREFERENCE = "com.yahoo.mobile.client.android.snoopy.partner"
        const val PARTNER_MANAGER_INSTALL_REFERRER_KEY = "INSTALL_REFERRER"
        const val PARTNER_APK_PACKAGE_NAME = "com.yahoo.android.locker"

        @JvmStatic
        fun getInstance(context: Context?, logLevel : LogLevel): PartnerManager {
            // The lock ensures only one instance is built. The context and logLevel passed on
            // later calls are ignored. The application context is kept so the singleton does not
            // hold an Activity.
            synchronized(this) {
                if (sharedInstance == null) {
                    sharedInstance = PartnerManager(context?.applicationContext, logLevel)
                }
                return sharedInstance!!
            }
        }
    }
}
