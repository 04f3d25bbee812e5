/*
 * Holds the string keys used when building requests and reading responses, split into the nested
 * Request and Response interfaces so each side has its own companion of constants. Request values
 * are @JvmField fields filled by private functions when the companion is first loaded, while
 * Response values are const val literals. Several texts appear on both sides, such as
 * "device_verifier", "a1Cookie", "a3Cookie" and "guc". Renaming a key on one side does not rename
 * it on the other.
 */
package com.quatador.mobile.privacy

import java.util.Locale

interface Stub {
    interface Request {
        companion object {
            @JvmField
            val SOURCE: String = beginSOURCE()
            private fun beginSOURCE(): String {
                return "src"
            }

            @JvmField
            val SOURCE_VERSION: String = beginSOURCE_VERSION()
            private fun beginSOURCE_VERSION(): String {
                return "srcv"
            }

            @JvmField
            val APPLICATION_SOURCE: String = beginAPPLICATION_SOURCE()
            private fun beginAPPLICATION_SOURCE(): String {
                return "appsrc"
            }

            @JvmField
            val APPLICATION_SOURCE_VERSION: String = beginAPPLICATION_SOURCE_VERSION()
            private fun beginAPPLICATION_SOURCE_VERSION(): String {
                return "appsrcv"
            }

            /**
             * Holds the same text as Response.PARAMETER_VERIFIER.
             */
            @JvmField
            val VERIFIER: String = beginVERIFIER()
            private fun beginVERIFIER(): String {
                return "device_verifier"
            }

            @JvmField
            val SOURCE_ANDROID: String = beginSOURCE_ANDROID()
            private fun beginSOURCE_ANDROID(): String {
                return "androidprivacysdk"
            }

            @JvmField
            val SOURCE_VERSION_VALUE: String = beginSOURCE_VERSION_VALUE()
            private fun beginSOURCE_VERSION_VALUE(): String {
                return "4.4.2"
            }

            @JvmField
            val DEVICE_IDENTIFIERS: String = beginDEVICE_IDENTIFIERS()
            private fun beginDEVICE_IDENTIFIERS(): String {
                return "deviceIdentifiers"
            }

            /**
             * GUC, A1COOKIE and A3COOKIE hold the same texts as Response.PARAMETER_GUC,
             * PARAMETER_A1COOKIE and PARAMETER_A3COOKIE.
             */
            @JvmField
            val GUC: String = beginGUC()
            private fun beginGUC(): String {
                return "guc"
            }

            @JvmField
            val A1COOKIE: String = beginA1COOKIE()
            private fun beginA1COOKIE(): String {
                return "a1Cookie"
            }

            @JvmField
            val A3COOKIE: String = beginA3COOKIE()
            private fun beginA3COOKIE(): String {
                return "a3Cookie"
            }

            @JvmField
            val DEVICE_LOCALE: String = beginDEVICE_LOCALE()
            private fun beginDEVICE_LOCALE(): String {
                return "deviceLocale"
            }

            @JvmField
            val SIGN_IN_URL: String = beginSIGN_IN_URL()
            private fun beginSIGN_IN_URL(): String {
                return "signInUrl"
            }

            @JvmField
            val TYPE: String = beginTYPE()
            private fun beginTYPE(): String {
                return "type"
            }

            @JvmField
            val ID: String = beginID()
            private fun beginID(): String {
                return "id"
            }

            @JvmField
            val NAMESPACE: String = beginNAMESPACE()
            private fun beginNAMESPACE(): String {
                return "namespace"
            }

            /**
             * Resolves to "US" from the platform Locale constant, so the default does not follow
             * the device's own locale.
             */
            @JvmField
            val DEFAULT_COUNTRY = Locale.US.country

            /**
             * Resolves to "en", which together with DEFAULT_COUNTRY gives an English, United
             * States default.
             */
            @JvmField
            val DEFAULT_LANGUAGE = Locale.ENGLISH.language
        }
    }

    /**
     * As const val literals these keys can appear in annotations and when branches without loading
     * the companion.
     */
    interface Response {
        companion object {
            const val PARAMETER_VERIFIER = "device_verifier"
            const val PARAMETER_SESSION_ID = "device_session_id"
            const val PARAMETER_A1COOKIE = "a1Cookie"
            const val PARAMETER_A3COOKIE = "a3Cookie"
            const val PARAMETER_EXPIRATION = "expires_in"
            const val PARAMETER_RECHECK_TIME = "recheckTime"
            const val PARAMETER_GUC = "guc"
            const val PARAMETER_APP = "app"
            const val PARAMETER_APP_VALUE_MAIL_CONSENTS = "mailConsents"
            const val PARAMETER_APP_VALUE_PCE_CONCENT = "thirdPartyContentEmbed"
            const val PARAMETER_APP_VALUE_GAC_CONSENT = "generalAnalysisConsent"
            const val PARAMETER_APP_VALUE_TCF_LAYER_2 = "tcfLayer2"
            /**
             * The text is "group", which differs from the "cardType" held by PARAMETER_CARD_TYPE,
             * so the two keys are not interchangeable.
             */
            const val PARAMETER_APP_VALUE_CARD_TYPE = "group"
            const val PARAMETER_APP_VALUE_SELL_PERSONAL_INFO = "sellPersonalInformation"
            const val PARAMETER_HARD_CONSENT = "isHardConsent"
            const val PARAMETER_LANG = "lang"
            /**
             * "locale" is a separate key from PARAMETER_LANG's "lang" and from
             * Request.DEVICE_LOCALE's "deviceLocale".
             */
            const val PARAMETER_LOCALE = "locale"
            const val PARAMETER_JURISDICTION = "jurisdiction"
            const val PARAMETER_IS_GDPR_JURISDICTION = "isGDPRJurisdiction"
            const val PARAMETER_LOGIN_HINT = "login_hint"
            const val PARAMETER_STATE = "state"
            const val PARAMETER_CARD_TYPE = "cardType"
            const val PARAMETER_BRAND = "brand"
            const val PARAMETER_OPEN_URI = "openUri"
            const val PARAMETER_OPEN_URI_EXPIRY_TIME = "openUriExpiryTime"
        }
    }
}
