/*
 * Builds runtime exceptions for failed setup checks. The message joins three parts: the name of an
 * error kind, a fixed URL prefix and an anchor for a documentation section. The two nested enums
 * supply the first and last parts. PhoenixIntegrationExceptionTypes uses its default toString, and
 * ReadMeDocSections maps each constant to an anchor string. PhoenixPreconditions throws this
 * exception with a matching pair for each check.
 */
package com.quatador.mobile.platform.phoenix.core

/**
 * A generic PhoenixIntegrationException to be thrown when a required setting is incorrect
 */
@OpenForTesting
open class PhoenixIntegrationException(exceptionType : PhoenixIntegrationExceptionTypes, readMeDocSection: ReadMeDocSections) : RuntimeException(exceptionType.toString() + " https://git.example/mobile/sdk-android" + readMeDocSection) {
    companion object {
        /**
         * The permission name that checkPermissions looks for among the package's permission
         * entries. Finding it makes that check throw.
         */
        const val PERMISSION_ASDK = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP"
    }

    /**
     * Each constant's name appears in the message exactly as written, because this enum keeps the
     * default toString. Renaming a constant therefore changes the message text.
     */
    enum class PhoenixIntegrationExceptionTypes {
        ACCOUNT_TYPE_SHOULD_NOT_BE_EMPTY,
        ACCOUNT_TYPE_MISMATCH,
        ACCOUNT_AUTHENTICATOR_LABEL_SHOULD_NOT_BE_EMPTY,
        CLIENT_ID_SHOULD_NOT_BE_EMPTY,
        OATH_IDP_TOP_LEVEL_DOMAIN_SHOULD_NOT_BE_EMPTY,
        REDIRECT_URI_SHOULD_NOT_BE_EMPTY,
        NON_YAHOO_APP_SHOULD_REMOVE_YAHOO_INTER_APP_PERMISSION,
        PHOENIX_INIT_SHOULD_BE_CALLED_FIRST,
        ATTESTATION_KEY_SHOULD_NOT_BE_EMPTY,
        YAK_MODULE_MISSING,
        QR_CORE_MODULE_MISSING,
        DCR_MODULE_MISSING,
        APP_LINKS_MODULE_MISSING,
        YAK_MISUSING,
        ACCOUNT_KEY_NOTIFICATION_ICON_MISSING
    }

    enum class ReadMeDocSections {
        ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION,
        AUTH_CONFIG_XML_SECTION,
        ANDROID_MANIFEST_SECTION,
        PHOENIX_INIT_SECTION,
        ATTESTATION_KEY_SECTION,
        YAK_MODULE_SECTION,
        QR_MODULE_SECTION,
        APP_LINKS_MODULE_SECTION,
        ACCOUNT_KEY_NOTIFICATION_ICON_SECTION,
        DCR_SECTION;

        /**
         * The when has no else branch and must cover every constant. Adding a section without an
         * anchor here fails to compile. Each returned string is appended right after the URL
         * prefix, with no separator.
         */
        override fun toString(): String {
            return when (this) {
                ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION -> "#3-account-type-for-your-namespace"
                AUTH_CONFIG_XML_SECTION -> "#4-auth_configxml"
                ANDROID_MANIFEST_SECTION -> "#5-androidmanifestxml"
                PHOENIX_INIT_SECTION -> "#7-initialize-phoenixversion-700-and-above"
                ATTESTATION_KEY_SECTION -> "#device-attestation-service"
                YAK_MODULE_SECTION -> "#account-key-integration"
                QR_MODULE_SECTION -> "#qr-account-recovery"
                APP_LINKS_MODULE_SECTION -> "use-https-scheme-redirect-uri-version-8120-and-above"
                ACCOUNT_KEY_NOTIFICATION_ICON_SECTION -> "#account-key-notification-icon"
                DCR_SECTION -> "#dynamic-client-registration"
            }
        }
    }
}
