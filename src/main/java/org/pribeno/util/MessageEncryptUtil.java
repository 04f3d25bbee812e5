/*
 * Turns chat message text into Base64 ciphertext strings and back, using AES in CBC mode with
 * PKCS7 padding. messageEncode and messageDecode form a pair. The text is wrapped in a one-field
 * JSON object and encrypted under a key made by padding or cutting the password bytes to 16 bytes.
 * The result is then Base64-encoded without line breaks, and decoding reverses each step.
 * messageEncodeV3 takes another path: it hashes a salt plus the key with SHA-512, takes both the
 * AES key and the IV from the hex digest, skips the JSON wrapper, and puts a tag and the salt in
 * front. Cipher and Base64 failures inside the encode and decode methods are printed and yield an
 * empty string instead of an exception.
 */
package org.pribeno.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.pribeno.juiker.response.Guava;
import org.pribeno.x300.jnisetting.JNISetting;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * AES/CBC/PKCS7 message encoding helpers
 */
public class MessageEncryptUtil {

	/**
	 * Name of the single JSON field that carries the message text when wrapping and unwrapping;
	 * text wrapped under one name cannot be unwrapped under another, so changing it breaks
	 * messages already encoded.
	 */
	private static String megTag = "orgMessage";
	/**
	 * Read once when the class is first initialised, and used by the one-argument messageEncode
	 * and messageDecode; the two-argument forms call the same getter again when given a null or
	 * empty password.
	 */
	public static final String KEY = JNISetting.getJuikerPassword();

    /**
     * Tag written after the KDF tag in messageEncodeV3 output; its value is read directly from the
     * package-private field.
     */
    public static enum Encrypt {
        Encrypt_e207("e207");

        String value;
        Encrypt(String value){
            this.value = value;
        }

    };

	/**
	 * Tags for key derivation variants; messageEncodeV3 is the only writer here, and it always
	 * writes KDF_07e2.
	 */
	public static enum KDF {
		KDF_dfe3("dfe3"),
		KDF_07e2("07e2"),
		KDF_lct9("lcT9");

        String value;
		KDF(String value) {
			this.value = value;
		}

		/**
		 * Matches by exact, case-sensitive equality, so "lct9" does not match KDF_lct9; null and
		 * any unmatched tag both fall back to KDF_07e2 rather than failing.
		 */
		public static KDF create(String v) {
            if (v == null) {
                return MessageEncryptUtil.KDF.KDF_07e2;
            }

			for (MessageEncryptUtil.KDF kdf : MessageEncryptUtil.KDF.values()) {
				if (v.equals(kdf.getValue())) {
					return kdf;
				}
			}
			return MessageEncryptUtil.KDF.KDF_07e2;
		}

		public String getValue() {
			return value;
		}

	};


	/**
	 * Each byte becomes two lowercase hex digits, high nibble first; masking with 0xFF maps
	 * negative bytes to 0..255 so the table index is never negative. Example: (byte) 0xA5 gives v
	 * = 165, 165 >>> 4 = 10 -> 'a', 165 & 0x0F = 5 -> '5', so "a5". An empty array yields an empty
	 * string.
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexArray = "0123456789abcdef".toCharArray();
		char[] hexChars = new char[bytes.length * 2];
		int v;
		for ( int j = 0; j < bytes.length; j++ ) {
			v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	// Decrypts with an all-zero IV
	private static byte[] decrypt(byte[] plainKey, byte[] encryptText)
			throws Exception {
		// cipher.init rejects keys that are not 16, 24 or 32 bytes, and doFinal throws if the
		// input is not whole 16-byte blocks or the padding does not check out; the callers catch
		// these.
		byte[] initialVector = new byte[16];
		Arrays.fill(initialVector, (byte) 0x0);

		AlgorithmParameterSpec iv = new IvParameterSpec(initialVector);
		Key key = new SecretKeySpec(plainKey, "AES");

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, iv);

		return cipher.doFinal(encryptText);
	}

	// Encrypts with an all-zero IV
	private static byte[] encrypt(byte[] plainKey, byte[] plainText) throws Exception {
		byte[] initialVector = new byte[16];
		Arrays.fill(initialVector, (byte) 0x0);
        return encrypt(plainKey, plainText, initialVector);
	}

    /**
     * The IV must be exactly 16 bytes, the AES block size, or init throws; PKCS7 always adds 1 to
     * 16 bytes of padding, so 5 bytes of input give 16 bytes of ciphertext and 16 bytes give 32.
     */
    private static byte[] encrypt(byte[] plainKey, byte[] plainText, byte[] initialVector) throws Exception {
		AlgorithmParameterSpec iv = new IvParameterSpec(initialVector);
		Key key = new SecretKeySpec(plainKey, "AES");

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);

		return cipher.doFinal(plainText);
	}

	// Pads or truncates the key bytes to 16 bytes
	private static byte[] handleEncryptKey(String inputStr) {
		// Arrays.copyOf zero-fills or cuts to 16 bytes, giving an AES-128 key: "abc" becomes its 3
		// bytes followed by 13 zero bytes, and anything past byte 16 of a longer password is
		// dropped. getBytes uses the platform default charset.
		return Arrays.copyOf(inputStr.getBytes(), 16);
	}

	/**
     * message decode with the default key
	 * @param encryptTxt
	 * @return
	 */
	public static String messageDecode(String encryptTxt) {
		return messageDecode(encryptTxt, KEY);
	}

	/**
     * message encode with the default key
	 * @param plainText
	 * @return
	 */
	public static String messageEncode(String plainText) {
		return messageEncode(plainText, KEY);
	}

    /**
     * Result is the KDF_07e2 + Encrypt_e207 tags, followed by the random salt,
     * followed by the ciphertext encrypted with a key derived from salt + encryptKey.
     */
	public static String messageEncodeV3(String content, String encryptKey) {
		// Output is the 8-character tag "07e2e207", then the salt, then the Base64 ciphertext; the
		// salt goes in front of encryptKey before hashing, so a reader must take the salt from the
		// output to rebuild the key. Empty content still returns the tag and salt, with nothing
		// after them.
		String r = new RandomStringHelper(10).nextString();
        String encoded = messageEncodeIII(content, r + encryptKey);
        String prefix = KDF.KDF_07e2.value + Encrypt.Encrypt_e207.value;
		return prefix + r + encoded;
	}




    /**
     * Key is the first 32 hex chars of the SHA-512 of preKey, IV the next 16.
     */
    private static String messageEncodeIII(String plainTxt, String preKey) {
        // SHA-512 gives 64 bytes, so messageHash returns 128 hex characters. Characters 0-31
        // become a 32-byte AES-256 key and characters 32-47 become the 16-byte IV, each byte being
        // an ASCII hex digit, not a raw digest byte. Unlike messageEncode, the text is not wrapped
        // in JSON and is encoded as UTF-8.
        if (plainTxt == null || plainTxt.equals("")) {
            return "";
        }
        byte[] encrypted = null;
        byte[] preKeys = null;
        byte[] rawData = null;
        String passwordHash = null;
        byte[] symKey = null;
        byte[] initialVector = null;

        try {
            passwordHash = MessageEncryptUtil.messageHash(preKey);
            initialVector = passwordHash.substring(32, 48).getBytes();
            symKey = passwordHash.substring(0, 32).getBytes();
            preKeys = symKey;
            rawData = plainTxt.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (preKeys == null || rawData == null || rawData.equals("")) {
            return "";
        }

        try {
            encrypted = encrypt(preKeys, rawData, initialVector);
            byte[] encryptedEncoded = Base64.encode(encrypted, Base64.NO_WRAP);
            return new String(encryptedEncoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SHA-512 hash as lowercase hex
     */
    public static String messageHash(String plainTxt) {
        // Hashes the default-charset bytes of the input and returns 128 lowercase hex characters;
        // it returns null only when the runtime lacks SHA-512, and a null input throws from
        // getBytes.
        try {
            byte[] rawData;
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(plainTxt.getBytes());
            rawData = md.digest();

            return bytesToHex(rawData);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

	/**
	 * Reverses messageEncode: Base64 decode, AES decrypt with the 16-byte key, then unwrap the
	 * JSON field. A Base64 or cipher failure leaves the text empty, which the unwrap step passes
	 * through as ""; decrypted text that is not JSON or lacks the field is returned as it is,
	 * after the exception is printed.
	 */
	public static String messageDecode(String encryptTxt, String password) {
		String decryptTxt = "";
		byte[] decrypted = null;

		password = Guava.Strings.isNullOrEmpty(password) ? JNISetting.getJuikerPassword()
				: password;
		byte[] preKeys = handleEncryptKey(password);
		if (preKeys == null || encryptTxt == null || encryptTxt.equals("")) {
			return decryptTxt;
		}

		try {
			decrypted = Base64.decode(encryptTxt, Base64.NO_WRAP);
			// The decrypted bytes are read with the platform default charset, matching the
			// getBytes call in messageEncode.
			decryptTxt = new String(decrypt(preKeys, decrypted));
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
            decryptTxt = turnJSONDecodeFormat(decryptTxt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return decryptTxt;
	}

	/**
	 * Pairs with messageDecode under the same password. Returns "" for null or empty text or when
	 * encryption fails; the Base64 output has no line breaks, so it stays on one line.
	 */
	public static String messageEncode(String plainTxt, String password) {
		password = Guava.Strings.isNullOrEmpty(password) ? JNISetting.getJuikerPassword()
				: password;
		if (Guava.Strings.isNullOrEmpty(plainTxt)) {
			return "";
		}

		byte[] encrypted = null;
		byte[] preKeys = handleEncryptKey(password);
        byte[] rawData = null;

		try {
			// messageDecode expects this wrapper and strips it; messageEncodeIII neither wraps nor
			// uses this key form, so V3 output cannot be read back through messageDecode.
			rawData = turnJSONEncodeFormat(plainTxt).getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        if (preKeys == null || rawData == null || rawData.equals("")) {
			return "";
		}

		try {
			encrypted = encrypt(preKeys, rawData);
			byte[] encryptedEncoded = Base64.encode(encrypted, Base64.NO_WRAP);
			return new String(encryptedEncoded);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 解码
	 *
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static String turnJSONDecodeFormat(String str) throws JSONException {
		// A null or empty input maps to "" without parsing; otherwise getString throws
		// JSONException when the text is not a JSON object or lacks the field.
		if (str == null || str.equals("")) {
			return "";
		}
		JSONObject json = new JSONObject(str);
		String output = json.getString(megTag);
		return output;
	}

	/**
	 * 编码
	 *
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static String turnJSONEncodeFormat(String str)
			throws JSONException {
		// JSONObject escapes quotes, backslashes and control characters, so any text survives the
		// round trip: the input a"b becomes {"orgMessage":"a\"b"}.
		JSONObject content = new JSONObject();
		content.put(megTag, str);
		String message = content.toString();
		return message;
	}

	public static String getOtpBasicPwd(String password, String salt) {
		return "";
	}
}
