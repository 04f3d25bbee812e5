package io.privobex.android.sdk.messaging;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okio.Buffer;

import org.json.JSONException;

/**
 * Holds one JSON object or array as text. Equality compares the text only.
 */
public final class RawData implements Parcelable {

    /**
     * You can use this class to construct the raw data either by JSON string or {@link Object}.
     */
    public static class Builder {
        private String jsonText;

        public Builder() {

        }

        /**
         * Copies the text so newBuilder() starts from this instance's data.
         */
        private Builder(RawData rawData) {
            buildJsonText(rawData.getJsonText());
        }

        /**
         * Package-private and unvalidated. Message.getRawData uses it to wrap text as-is.
         */
        Builder buildJsonText(String rawData) {
            this.jsonText = rawData;
            return this;
        }

        public RawData build() {
            // Null or empty text is rejected. Text from setJsonText is at least 2 characters long.
            if (TextUtils.isEmpty(jsonText)) {
                throw new IllegalStateException("Your JSON data is empty. "
                        + "Please use setObject or setJsonText first.");
            }
            return new RawData(jsonText);
        }

        /**
         * Set the {@link RawData}. This API use {@link JsonReader} to validate the raw data.
         *
         * @param rawData A JSON object or array string of 2 to 2048 characters.
         * @return The {@link Builder}.
         * @throws IllegalArgumentException if the given raw data is in invalid format.
         */
        public Builder setJsonText(@NonNull String rawData) {
            // Bounds count UTF-16 chars. 2 is the shortest object or array, "{}" or "[]", and 2049
            // characters is rejected. A null argument throws before this check.
            if (rawData.length() < 2
                    || rawData.length() > 2048) {

                throw new IllegalArgumentException("Raw data must be between 2~2048 characters.");
            }
            final JsonReader jsonReader = JsonReader.of(new Buffer().writeUtf8(rawData));
            try {
                final Object object = jsonReader.readJsonValue();
                // RawData checking
                if (object instanceof Map || object instanceof List) {
                    this.jsonText = rawData;
                } else {
                    throw new IllegalArgumentException(new JSONException("Not a valid JSON format"));
                }

            } catch (IOException e) {
                // Malformed JSON arrives as an IOException and is rethrown as
                // IllegalArgumentException wrapping a JSONException.
                throw new IllegalArgumentException(new JSONException(e.getMessage()));
            }
            return this;
        }

        /**
         * Set the {@link RawData}, you need to know the limitation of length from
         * {@link #setJsonText} to prevent the {@link IllegalArgumentException} thrown.
         *
         * @param rawData The object to serialize with Moshi.
         * @return The {@link Builder}.
         * @throws IllegalArgumentException if the given raw data is in invalid format or can't be
         * serialized to JSON.
         */
        public <T> Builder setObject(T rawData) {
            String rawJsonText;
            try {
                final Moshi moshi = new Moshi.Builder().build();
                // The adapter is chosen from the runtime class. A null argument throws inside the
                // try and becomes IllegalArgumentException.
                final JsonAdapter adapter = moshi.adapter(rawData.getClass());
                rawJsonText = adapter.toJson(rawData);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            // Serialized output goes through the same length and shape checks. A String serializes
            // to a quoted scalar and is rejected.
            setJsonText(rawJsonText);
            return this;
        }
    }

    private final String jsonText;

    private RawData(@NonNull String jsonText) {
        this.jsonText = jsonText;
    }

    @Override
    public boolean equals(Object object) {
        return object == this || object instanceof RawData
                && TextUtils.equals(((RawData) object).getJsonText(), jsonText);
    }

    /**
     * Get the JSON-format text.
     *
     * @return The raw data in text.
     */
    @NonNull
    public String getJsonText() {
        return jsonText;
    }

    /**
     * Get the {@link Object} of raw data.
     *
     * @param clazz The class to map the raw data.
     * @return The raw data as an object.
     * @throws IOException   if an I/O error occurs.
     * @throws JSONException if this value cannot be mapped as data in a valid JSON format.
     */
    public <T> T getJsonTextAsData(Class<T> clazz) throws IOException, JSONException {
        final Moshi moshi = new Moshi.Builder().build();
        T data;
        try {
            // A type mismatch becomes JSONException. Malformed text still surfaces as IOException.
            data = moshi.adapter(clazz).fromJson(jsonText);
        } catch (JsonDataException e) {
            throw new JSONException(e.getMessage());
        }
        return data;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    // Parcelable

    public static final Creator<RawData> CREATOR
            = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<RawData>() {

        @Override
        public RawData createFromParcel(Parcel in, ClassLoader loader) {
            return new RawData(in, loader);
        }

        @Override
        public RawData[] newArray(int size) {
            return new RawData[size];
        }
    });

    protected RawData(Parcel in, ClassLoader loader) {
        // The parcel carries only the JSON text.
        jsonText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonText);
    }
}
