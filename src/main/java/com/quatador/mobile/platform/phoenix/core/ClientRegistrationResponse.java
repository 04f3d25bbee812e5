package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the dynamic client registration endpoint: the client id on success, otherwise the
 * error. DynamicClientRegistrationTask reads both by reflection.
 */
public class ClientRegistrationResponse {
    @SerializedName("client_id")
    private String clientId;

    @SerializedName("error")
    private String error;

    @SerializedName("error_description")
    private String errorDescription;

    @Nullable
    public String getClientId() {
        return clientId;
    }

    /**
     * The description of the error where the server gives one, else its code.
     */
    @Nullable
    public String getError() {
        return errorDescription != null ? errorDescription : error;
    }
}
