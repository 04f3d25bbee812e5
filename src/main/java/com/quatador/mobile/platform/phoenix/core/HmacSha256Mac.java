package com.quatador.mobile.platform.phoenix.core;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;

/**
 * HMAC with SHA-256, the MAC given to {@link IESEngineGCM}.
 */
class HmacSha256Mac extends HMac {
    HmacSha256Mac() {
        super(new SHA256Digest());
    }
}
