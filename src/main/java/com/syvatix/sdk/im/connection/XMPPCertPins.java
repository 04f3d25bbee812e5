package com.syvatix.sdk.im.connection;

/**
 * TLS settings of the IM connection.
 */
public final class XMPPCertPins {

    /**
     * Forward-secret AEAD suites, all available from Android API 20 on, strongest first.
     */
    public static final String[] SSL_IDEAL_CIPHER_SUITES_API_20 = {
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256"
    };

    private XMPPCertPins() {
    }
}
