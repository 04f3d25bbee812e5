package com.quatador.mobile.platform.phoenix.core;

import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.DerivationFunction;
import org.bouncycastle.crypto.Mac;

/**
 * The parts of an ECIES scheme whose payload is sealed with AES-GCM: the key agreement, the key
 * derivation function that turns the shared secret into the AES key and IV, and the MAC. GCM
 * authenticates the payload itself, so {@link IESCipherGCM} does not apply the MAC.
 */
class IESEngineGCM {
    final BasicAgreement agreement;
    final DerivationFunction kdf;
    final Mac mac;

    IESEngineGCM(BasicAgreement agreement, DerivationFunction kdf, Mac mac) {
        this.agreement = agreement;
        this.kdf = kdf;
        this.mac = mac;
    }
}
