package com.quatador.mobile.platform.phoenix.core;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the claims of an id token (a JWT): the payload, the second dot-separated part, is
 * base64url-decoded JSON. The signature is not checked here.
 */
class JwtParser {
    private final JSONObject claims;

    private JwtParser(@NonNull JSONObject claims) {
        this.claims = claims;
    }

    /**
     * @throws IllegalArgumentException when the token is empty, has no payload part or the
     *                                  payload is not valid base64
     * @throws JSONException            when the payload is not a JSON object
     */
    @NonNull
    static JwtParser parse(@Nullable String jwt) throws JSONException {
        if (jwt == null || jwt.isEmpty()) {
            throw new IllegalArgumentException("jwt is null or empty");
        }
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("jwt has no payload");
        }
        byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return new JwtParser(new JSONObject(new String(payload, StandardCharsets.UTF_8)));
    }

    @Nullable
    private String claim(String name) {
        return claims.has(name) && !claims.isNull(name) ? claims.optString(name) : null;
    }

    /** The named claim as text, or "" when it is missing. */
    @NonNull
    String optString(String name) {
        return claims.optString(name);
    }

    @Nullable
    String getGuid() {
        return claim("sub");
    }

    @Nullable
    String getIssuer() {
        return claim("iss");
    }

    @Nullable
    String getNonce() {
        return claim("nonce");
    }

    /** The "exp" claim, seconds since the epoch, as text. */
    @Nullable
    String getExpiration() {
        return claim("exp");
    }

    @Nullable
    String getUserName() {
        return claim("preferred_username");
    }

    @Nullable
    String getEmail() {
        return claim("email");
    }

    @Nullable
    String getGivenName() {
        return claim("given_name");
    }

    @Nullable
    String getFamilyName() {
        return claim("family_name");
    }

    @Nullable
    String getFullName() {
        return claim("name");
    }

    @Nullable
    String getNickname() {
        return claim("nickname");
    }

    @Nullable
    String getPictureUrl() {
        return claim("picture");
    }

    @Nullable
    String getLocale() {
        return claim("locale");
    }

    @Nullable
    String getBrand() {
        return claim("brand");
    }

    @Nullable
    String getYid() {
        return claim("yid");
    }

    @Nullable
    String getPhoneNumber() {
        return claim("phone_number");
    }

    @Nullable
    String getAlias() {
        return claim("alias");
    }

    boolean isSmsVerificationRequired() {
        return claims.optBoolean("sms_verification_required", false);
    }
}
