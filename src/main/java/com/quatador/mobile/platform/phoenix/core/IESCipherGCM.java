/*
 * Encrypts to an EC public key and decrypts with the matching private key, using ECIES sealed by
 * AES-GCM. engineInit must run first: it picks the direction from the key type and keeps the
 * parameter spec. engineDoFinal then either encrypts with a fresh ephemeral key pair, or decrypts
 * by reading the sender's ephemeral point from the front of the message. In both directions the
 * engine's key agreement produces a shared secret, the KDF turns it into a key and an IV, and
 * AES-GCM runs with them.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.spec.IESParameterSpec;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

/**
 * ECIES with a variable IV and AES-GCM ("cofactor, variable IV, X9.63 KDF with SHA-256,
 * AES-GCM"). The message is the sender's ephemeral public key (uncompressed point) followed by
 * the GCM cipher text and tag. The KDF, with the ephemeral public key as shared info, derives
 * the AES key (cipher key size of the spec) followed by the IV (ivLength bytes).
 */
class IESCipherGCM {
    private final IESEngineGCM engine;
    /**
     * Number of IV bytes, taken from the KDF output after the AES key.
     */
    private final int ivLength;
    private AsymmetricKeyParameter key;
    private IESParameterSpec spec;
    private SecureRandom random;

    IESCipherGCM(IESEngineGCM engine, int ivLength) {
        this.engine = engine;
        this.ivLength = ivLength;
    }

    /**
     * @param opmode Cipher.DECRYPT_MODE (or PRIVATE_KEY) with the recipient's private key, or
     *               Cipher.ENCRYPT_MODE (or PUBLIC_KEY) with the recipient's public key
     */
    void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (!(params instanceof IESParameterSpec)) {
            throw new InvalidAlgorithmParameterException("IESParameterSpec required");
        }
        // UNWRAP_MODE counts as decryption too. Every other mode, WRAP_MODE included, encrypts.
        if (opmode == Cipher.DECRYPT_MODE || opmode == Cipher.PRIVATE_KEY || opmode == Cipher.UNWRAP_MODE) {
            if (!(key instanceof PrivateKey)) {
                throw new InvalidKeyException("decryption needs an EC private key");
            }
            this.key = ECUtil.generatePrivateKeyParameter((PrivateKey) key);
        } else {
            if (!(key instanceof PublicKey)) {
                throw new InvalidKeyException("encryption needs an EC public key");
            }
            this.key = ECUtil.generatePublicKeyParameter((PublicKey) key);
        }
        this.spec = (IESParameterSpec) params;
        // The random source is used only for the ephemeral key pair during encryption.
        this.random = random != null ? random : new SecureRandom();
    }

    byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws GeneralSecurityException {
        if (key == null) {
            throw new IllegalStateException("cipher not initialised");
        }
        // The key type set by engineInit chooses the direction. Any key that is not an EC private
        // key parameter is treated as a public one.
        if (key instanceof ECPrivateKeyParameters) {
            return decrypt((ECPrivateKeyParameters) key, input, inputOffset, inputLen);
        }
        return encrypt((ECPublicKeyParameters) key, input, inputOffset, inputLen);
    }

    private byte[] decrypt(ECPrivateKeyParameters privateKey, byte[] input, int offset, int len)
            throws GeneralSecurityException {
        ECDomainParameters domain = privateKey.getParameters();
        // Length of an uncompressed point: one prefix byte plus X and Y at field size each. For a
        // 256-bit curve, (256 + 7) / 8 = 32, so the point is 2 * 32 + 1 = 65 bytes.
        int pointLength = 2 * ((domain.getCurve().getFieldSize() + 7) / 8) + 1;
        // The message must carry at least one byte after the point. Shorter input is rejected as
        // bad padding, the same way a tag failure is.
        if (len <= pointLength) {
            throw new BadPaddingException("message too short");
        }
        byte[] ephemeralKey = Arrays.copyOfRange(input, offset, offset + pointLength);
        ECPublicKeyParameters ephemeral =
                new ECPublicKeyParameters(domain.getCurve().decodePoint(ephemeralKey), domain);
        // The received point bytes serve as the KDF's shared info, so they must match what the
        // sender gave its KDF. encrypt always sends the uncompressed encoding.
        byte[] keyAndIv = deriveKeyAndIv(privateKey, ephemeral, ephemeralKey);
        return runGcm(false, keyAndIv, input, offset + pointLength, len - pointLength);
    }

    private byte[] encrypt(ECPublicKeyParameters publicKey, byte[] input, int offset, int len)
            throws GeneralSecurityException {
        ECDomainParameters domain = publicKey.getParameters();
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, random));
        AsymmetricCipherKeyPair ephemeralPair = generator.generateKeyPair();
        // getEncoded(false) gives the uncompressed form, whose length decrypt expects.
        byte[] ephemeralKey = ((ECPublicKeyParameters) ephemeralPair.getPublic()).getQ().getEncoded(false);
        // The ephemeral private key with the recipient's public key gives the same secret that
        // decrypt gets from the recipient's private key with the ephemeral public key.
        byte[] keyAndIv = deriveKeyAndIv((ECPrivateKeyParameters) ephemeralPair.getPrivate(), publicKey, ephemeralKey);
        return Arrays.concatenate(ephemeralKey, runGcm(true, keyAndIv, input, offset, len));
    }

    private byte[] deriveKeyAndIv(ECPrivateKeyParameters privateKey, ECPublicKeyParameters publicKey,
                                  byte[] ephemeralKey) {
        engine.agreement.init(privateKey);
        // Pads the agreed value to the field size, so leading zero bytes are kept and both sides
        // give the KDF input of the same length.
        byte[] sharedSecret = BigIntegers.asUnsignedByteArray(engine.agreement.getFieldSize(),
                engine.agreement.calculateAgreement(publicKey));
        // The buffer holds the key bytes, then the IV bytes: a 128-bit cipher key with a 12-byte
        // IV asks the KDF for 16 + 12 = 28 bytes.
        byte[] keyAndIv = new byte[spec.getCipherKeySize() / 8 + ivLength];
        engine.kdf.init(new KDFParameters(sharedSecret, ephemeralKey));
        engine.kdf.generateBytes(keyAndIv, 0, keyAndIv.length);
        // Wipes the shared secret once the KDF has used it.
        Arrays.fill(sharedSecret, (byte) 0);
        return keyAndIv;
    }

    private byte[] runGcm(boolean forEncryption, byte[] keyAndIv, byte[] input, int offset, int len)
            throws BadPaddingException {
        // Splits the KDF output back into its parts: with 28 bytes and a 12-byte IV, bytes 0 to 15
        // are the AES key and bytes 16 to 27 are the IV.
        int keyLength = keyAndIv.length - ivLength;
        GCMBlockCipher gcm = new GCMBlockCipher(new AESEngine());
        // The spec's MAC key size is used as the GCM tag length in bits.
        gcm.init(forEncryption, new AEADParameters(new KeyParameter(keyAndIv, 0, keyLength),
                spec.getMacKeySize(), Arrays.copyOfRange(keyAndIv, keyLength, keyAndIv.length)));
        // In encryption the output is the input plus the tag. In decryption the tag is removed,
        // and doFinal checks it.
        byte[] out = new byte[gcm.getOutputSize(len)];
        int written = gcm.processBytes(input, offset, len, out, 0);
        try {
            written += gcm.doFinal(out, written);
        } catch (InvalidCipherTextException e) {
            // A failed tag check is reported as BadPaddingException, the way javax.crypto ciphers
            // report it.
            throw new BadPaddingException(e.getMessage());
        }
        // getOutputSize can be an upper bound, so the buffer is trimmed to the bytes actually
        // written.
        return written == out.length ? out : Arrays.copyOf(out, written);
    }
}
