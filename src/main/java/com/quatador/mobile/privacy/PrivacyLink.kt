package com.quatador.mobile.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.quatador.mobile.privacy.links.R

/**
 * Public API for building intents that will launch the privacy links.
 */
class PrivacyLink private constructor() {

    /**
     * Marks Int values meant to hold one of the link constants below. With SOURCE retention it is
     * gone by runtime, so no value is ever checked.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PrivacyLinkType

    /**
     * Base for every link builder. The default type 0 matches no constant, and PrivacyLinkActivity
     * opens the dashboard for it.
     */
    open class IntentBuilder() {
        @PrivacyLinkType
        var privacyLinkType: Int = 0
        var loginHint: String? = null
        var privacyAccount: IPrivacyAccount? = null
        var brand: String? = null

        open fun build(context: Context): Intent {
            val appContext = context.applicationContext
            val intent = Intent(appContext, PrivacyLinkActivity::class.java)
            // The type is always written, even when it is still 0.
            intent.putExtra(PrivacyLinkActivity.INTENT_EXTRA_LINK_TYPE, privacyLinkType)
            // A null or blank hint adds no extra, so the activity reads null.
            if (loginHint != null && !loginHint!!.isBlank()) {
                intent.putExtra(PrivacyLinkActivity.INTENT_EXTRA_LOGIN_HINT, loginHint)
            }
            if (privacyAccount != null) {
                val guid = privacyAccount!!.getGUID()
                if (guid != null && !guid.isBlank()) {
                    intent.putExtra(PrivacyLinkActivity.INTENT_EXTRA_GUID, privacyAccount!!.getGUID())
                }
                // Headers are written even when the GUID was skipped. A null map adds nothing, and
                // entries with a null key or value are dropped.
                intent.putHeaders(PrivacyLinkActivity.INTENT_EXTRA_AUTHENTICATION_HEADER, privacyAccount!!.getAuthorizationHeaders())
            }
            if (brand != null && !brand!!.isBlank()) {
                intent.putExtra(PrivacyLinkActivity.INTENT_EXTRA_BRAND, brand)
            }
            return intent
        }

    }

    /**
     * Builder to bring up the privacy dashboard link
     */
    class PrivacyDashboardIntentBuilder : IntentBuilder() {
        init {
            // Kotlin runs this after the base class sets privacyLinkType to 0, so this value wins.
            privacyLinkType = PRIVACY_DASHBOARD_LINK
        }
        /**
         * set brand
         */
        fun brand(brand: String) = apply { this.brand = brand }
        /**
         * set login hint
         */
        fun loginHint(loginHint: String) = apply { this.loginHint = loginHint }
        /**
         * set privacy account
         */
        fun privacyAccount(privacyAccount: IPrivacyAccount) = apply { this.privacyAccount = privacyAccount }
    }

    /**
     * Builder to bring up the DoNotSell link
     */
    @Deprecated("")
    class DoNotSellIntentBuilder : IntentBuilder() {
        /**
         * Still handled by PrivacyLinkActivity as DO_NOT_SELL_LINK.
         */
        init {
            privacyLinkType = DO_NOT_SELL_LINK
        }
        /**
         * set brand
         */
        fun brand(brand: String) = apply { this.brand = brand }
        /**
         * set login hint
         */
        fun loginHint(loginHint: String) = apply { this.loginHint = loginHint }
        /**
         * set privacy account
         */
        fun privacyAccount(privacyAccount: IPrivacyAccount) = apply { this.privacyAccount = privacyAccount }
    }

    /**
     * Builder to bring up the Privacy Partner Consent link
     */
    class PartnerConsentLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = PCE_CONSENT_LINK
        }
        /**
         * set brand
         */
        fun brand(brand: String) = apply { this.brand = brand }
        /**
         * set login hint
         */
        fun loginHint(loginHint: String) = apply { this.loginHint = loginHint }
        /**
         * set privacy account
         */
        fun privacyAccount(privacyAccount: IPrivacyAccount) = apply { this.privacyAccount = privacyAccount }
    }

    /**
     * Builder to bring up the EECC Partner Consent link
     */
    class EECCConsentLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = EECC_CONSENT_LINK
        }
        /**
         * set brand
         */
        fun brand(brand: String) = apply { this.brand = brand }
        /**
         * set login hint
         */
        fun loginHint(loginHint: String) = apply { this.loginHint = loginHint }
        /**
         * set privacy account
         */
        fun privacyAccount(privacyAccount: IPrivacyAccount) = apply { this.privacyAccount = privacyAccount }
    }

    /**
     * Builder to bring up the Mail Consents link
     */
    class MailConsentsLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = MAIL_CONSENTS_LINK
        }
        /**
         * set brand
         */
        fun brand(brand: String) = apply { this.brand = brand }
        /**
         * set login hint
         */
        fun loginHint(loginHint: String) = apply { this.loginHint = loginHint }
        /**
         * set privacy account
         */
        fun privacyAccount(privacyAccount: IPrivacyAccount) = apply { this.privacyAccount = privacyAccount }
    }

    /**
     * Builder to generate a PrivacySettingsView.
     */
    class PrivacySettingsViewBuilder() {
        /**
         * Unlike IntentBuilder these are private and their setters accept null, so passing null
         * clears an earlier value.
         */
        private var loginHint: String? = null
        private var privacyAccount: IPrivacyAccount? = null
        private var brand: String? = null

        /**
         * Uses the same keys as PrivacyLinkActivity's intent extras.
         */
        private fun buildArguments(): Bundle {
            val bundle = Bundle()
            // Only null or empty is skipped here, so a hint of only spaces is kept, unlike
            // IntentBuilder.build. Brand follows the same rule below.
            if (loginHint != null && loginHint!!.isNotEmpty()) {
                bundle.putString(PrivacyLinkActivity.INTENT_EXTRA_LOGIN_HINT, loginHint)
            }
            if (privacyAccount != null) {
                val guid = privacyAccount!!.getGUID()
                if (guid != null && !guid.isBlank()) {
                    bundle.putString(PrivacyLinkActivity.INTENT_EXTRA_GUID, privacyAccount!!.getGUID())
                }
                bundle.putHeaders(PrivacyLinkActivity.INTENT_EXTRA_AUTHENTICATION_HEADER, privacyAccount!!.getAuthorizationHeaders())
            }
            if (brand != null && !brand!!.isEmpty()) {
                bundle.putString(PrivacyLinkActivity.INTENT_EXTRA_BRAND, brand)
            }
            return bundle
        }

        /***
         * Builds PrivacySettingsFragment with the arguments provided to the PrivacySettingsViewBuilder and shows it
         */
        fun show(activity: FragmentActivity) {
            // Each call builds a new fragment from the current builder values and adds it under
            // PRIVACY_SETTINGS_VIEW_TAG.
            PrivacySettingsFragment.newInstance(buildArguments()).show(activity.supportFragmentManager, PRIVACY_SETTINGS_VIEW_TAG)
        }

        /**
         * set brand
         */
        fun brand(brand: String?) = apply { this.brand = brand }
        /**
         * set login hint
         */
        fun loginHint(loginHint: String?) = apply { this.loginHint = loginHint }
        /**
         * set privacy account
         */
        fun privacyAccount(privacyAccount: IPrivacyAccount?) = apply { this.privacyAccount = privacyAccount }
    }

    /**
     * Builder to bring up the your privacy choices link
     */
    class YourPrivacyChoiceLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = YOUR_PRIVACY_CHOICES_LINK
        }
        /**
         * set brand
         */
        fun brand(brand: String) = apply { this.brand = brand }
        /**
         * set login hint
         */
        fun loginHint(loginHint: String) = apply { this.loginHint = loginHint }
        /**
         * set privacy account
         */
        fun privacyAccount(privacyAccount: IPrivacyAccount) = apply { this.privacyAccount = privacyAccount }
    }

    /**
     * Builder to bring up the your ca privacy Notice link
     */
    class CAPrivacyNoticeLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = CA_PRIVACY_NOTICE_LINK
        }
        /**
         * set brand
         */
        fun brand(brand: String) = apply { this.brand = brand }
        /**
         * set login hint
         */
        fun loginHint(loginHint: String) = apply { this.loginHint = loginHint }
        /**
         * set privacy account
         */
        fun privacyAccount(privacyAccount: IPrivacyAccount) = apply { this.privacyAccount = privacyAccount }
    }

    /**
     * Builder for a link of any given type.
     */
    class LinkIntentBuilder(@PrivacyLinkType type: Int) : IntentBuilder() {
        /**
         * Has no fluent setters; set loginHint, privacyAccount and brand through the public
         * properties. Any Int is accepted, and unknown values open the dashboard.
         */
        init {
            privacyLinkType = type
        }
    }

    companion object {

        /**
         * These values travel as the link-type extra and are matched in PrivacyLinkActivity. 5 and
         * 6 are not assigned. Types 10 to 13 have no dedicated builder; use LinkIntentBuilder.
         */
        const val PRIVACY_DASHBOARD_LINK = 1
        const val DO_NOT_SELL_LINK = 2
        const val PCE_CONSENT_LINK = 3
        const val EECC_CONSENT_LINK = 4
        const val MAIL_CONSENTS_LINK = 7
        const val YOUR_PRIVACY_CHOICES_LINK = 8
        const val CA_PRIVACY_NOTICE_LINK = 9
        const val YOUR_ATT_PRIVACY_CHOICES_LINK = 10
        const val ATT_CA_PRIVACY_NOTICE_LINK = 11
        /**
         * Opens the same link as YOUR_PRIVACY_CHOICES_LINK in PrivacyLinkActivity.
         */
        const val UT_PRIVACY_NOTICE_LINK = 12
        const val WA_CONSUMER_HEALTH_PRIVACY_POLICY_LINK = 13
        const val PRIVACY_SETTINGS_VIEW_TAG = "PrivacySettingsView"

        /**
         * Lets Java call PrivacyLink.getPrivacySettingsText(context) without going through
         * Companion.
         */
        @JvmStatic
        fun getPrivacySettingsText(context: Context): String {
            return context.getString(R.string.manage_privacy)
        }
    }
}
