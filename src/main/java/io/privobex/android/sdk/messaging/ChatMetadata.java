/*
 * Holds one metadata key and its already-parsed JSON value from a metadata response entry, and
 * maps that value to a caller's type on demand.
 */
package io.privobex.android.sdk.messaging;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import io.privobex.android.sdk.messaging.http.MessagingEndpoint;

import org.json.JSONException;

/**
 * Represent the metadata of chatroom. Use {@link #getValue(Class)} to map the value to a type
 * with Moshi.
 */
public class ChatMetadata {

    private String key;
    private Object value;

    ChatMetadata(MessagingEndpoint.MetadataResponse.MetadataEntry metadataEntry) {
        this(metadataEntry.key, metadataEntry.value);
    }

    public Object getValue() {
        return value;
    }

    private ChatMetadata(String key, Object ret) {
        this.key = key;
        this.value = ret;
    }

    public <T> T getValue(Class<T> type) throws JSONException {
        Moshi moshi = new Moshi.Builder().build();
        final T value;
        try {
            // fromJsonValue converts the parsed tree of maps, lists, strings and numbers rather
            // than JSON text; a new Moshi is built on every call.
            value = moshi.adapter(type).fromJsonValue(this.value);
        } catch (JsonDataException e) {
            // Moshi's data mismatch is rethrown as a JSONException carrying only its message.
            throw new JSONException(e.getMessage());
        }
        return value;
    }

    public String getKey() {
        return key;
    }
}
