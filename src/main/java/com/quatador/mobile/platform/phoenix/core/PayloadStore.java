package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Remembers the push payloads already handled, so a payload delivered twice is handled once.
 */
interface PayloadStore {

    boolean isDuplicate(@NonNull JSONObject payload);

    void store(@NonNull JSONObject payload);
}
