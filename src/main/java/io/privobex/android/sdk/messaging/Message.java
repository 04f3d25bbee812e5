/*
 * A chat message that can be read as a CharSequence over its text and passed through Parcels.
 * Server entries arrive as a JSONObject, are re-parsed by Moshi into MessagingEndpoint.Message2,
 * and are turned into field values by the Builder. The Builder converts the date, normalizes the
 * status, falls back to serialized JSON when there is no plain text, and builds the creator User.
 * The sticker map given to the Builder decides, in the constructor, whether the text names a
 * sticker. Identity is the message ID.
 */
package io.privobex.android.sdk.messaging;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import io.privobex.android.sdk.messaging.http.MessagingEndpoint;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Represent a regular message.
 *
 * @see RawData
 */
public final class Message implements CharSequence, Parcelable {

    private String id;
    private String text;
    private long createdDate;
    private User creator;
    private String stickerUrl;
    private boolean sticker;

    private Message(Builder builder) {
        id = builder.id;
        String status = builder.status;
        text = builder.text;
        createdDate = builder.createdDate;
        creator = builder.creator;
        SimpleArrayMap<String, String> stickerMap = builder.stickerMap;
        // A text found as a key in the sticker map marks the message as a sticker and takes the
        // mapped URL. With no map, or with an unmatched text, sticker stays false and the URL
        // stays null.
        if (stickerMap != null && stickerMap.containsKey(text)) {
            sticker = true;
            stickerUrl = stickerMap.get(text);
        }
    }

    static Message fromJsonObject(JSONObject msg, SimpleArrayMap<String, String> stickerMap) {
        final JsonAdapter<MessagingEndpoint.Message2> adapter = new Moshi.Builder().build()
                .adapter(MessagingEndpoint.Message2.class);
        Message result = null;
        try {
            // The JSONObject is turned back into a string so Moshi can parse it. An IOException
            // here is printed and null is returned; other exceptions propagate.
            final MessagingEndpoint.Message2 key = adapter.fromJson(msg.toString());
            result = new Builder(key, stickerMap).build();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public char charAt(int index) {
        // Text is null only after reading a Parcel that held null, and then charAt returns '\0'
        // for any index. Builder-made messages always have text, because buildText keeps "" when
        // given null.
        return text == null ? '\0' : text.charAt(index);
    }

    @Override
    public boolean equals(Object object) {
        // A message with a null ID never equals anything, not even itself; hashCode follows the
        // same ID-only rule.
        return getId() != null && object instanceof Message && getId().equals(((Message) object).getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    /**
     * Get created date.
     *
     * @return The created date.
     */
    public long getCreatedDate() {
        return createdDate;
    }

    /**
     * Get the creator of this message.
     *
     * @return The {@link User}.
     */
    public User getCreator() {
        return creator;
    }

    /**
     * Get message ID.
     *
     * @return The message ID.
     */
    public String getId() {
        return id;
    }

    /**
     * A convenience method for getting raw data of the message.
     *
     * @return The {@link RawData}.
     */
    public RawData getRawData() {
        RawData.Builder builder = new RawData.Builder();
        // The text goes in unvalidated; an empty text makes build throw IllegalStateException.
        builder.buildJsonText(text);
        return builder.build();
    }

    /**
     * Get sticker's url.
     *
     * @return The url.
     */
    public String getStickerUrl() {
        return stickerUrl;
    }

    /**
     * Get text or JSON data.
     *
     * @return text or JSON data.
     */
    public String getText() {
        return text;
    }

    /**
     * Return if the target message is sticker.
     *
     * @return True if the message is sticker. Otherwise, false.
     */
    public boolean isSticker() {
        return sticker;
    }

    @Override
    public int length() {
        return text == null ? 0 : text.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text == null ? "" : text.subSequence(start, end);
    }

    // Builder class for build Message

    public static class Builder {

        private String id;
        private String text = "";
        private long createdDate;
        private User creator;
        private String status;
        private SimpleArrayMap<String, String> stickerMap;

        Builder(MessagingEndpoint.Message2 key) {
            this(key, DateConverters.defaultConverter());
        }

        public Builder buildCreatedDate(long createdTimestamp) {
            this.createdDate = createdTimestamp;
            return this;
        }

        public Builder buildCreator(User creator) {
            this.creator = creator;
            return this;
        }

        Builder buildStatus(String status) {
            // Only the exact, case-sensitive "ACTIVE" and "DELETED" are kept; null, empty, or any
            // other value such as "active" becomes "UNKNOWN".
            if (TextUtils.isEmpty(status)) {
                this.status = "UNKNOWN";
                return this;
            }
            switch (status) {
                case "DELETED": // fall through
                case "ACTIVE":
                    this.status = status;
                    break;
                default:
                    this.status = "UNKNOWN";
            }
            return this;
        }

        public Builder buildText(String text) {
            // A null text keeps the previous value, which starts as "".
            if (text != null) {
                this.text = text;
            }
            return this;
        }

        Builder buildStickerMap(SimpleArrayMap<String, String> stickerMap) {
            this.stickerMap = stickerMap;
            return this;
        }

        public Builder(@NonNull String id) {
            // A Builder made from an ID alone starts with text "" and date 0 until they are set.
            this.id = id;
        }

        Builder(MessagingEndpoint.Message2 key, DateConverters.DateConverter dateConverter) {
            long createdDate = dateConverter.convert(key.createdDate);
            id = key.id;
            String text = key.text;
            // When the entry has no plain text, a Map or List value is written out as JSON text.
            // Any other value leaves text null, so buildText keeps "".
            if (text == null) {
                if (key.value instanceof Map) {
                    final JsonAdapter<Map> adapter = new Moshi.Builder().build()
                            .adapter(Map.class);
                    //noinspection unchecked
                    text = adapter.toJson((Map<String, ?>) key.value);
                } else if (key.value instanceof List) {
                    final JsonAdapter<List> adapter = new Moshi.Builder().build()
                            .adapter(List.class);
                    //noinspection unchecked
                    text = adapter.toJson((List<?>) key.value);
                }
            }
            buildStatus(key.status)
                    .buildCreatedDate(createdDate)
                    .buildText(text)
                    .buildCreator(key.creator != null ? new User.UserBuilder(key.creator).build() : null);
        }

        Builder(MessagingEndpoint.Message2 key, SimpleArrayMap<String, String> stickerMap) {
            // Uses the default date converter, then attaches the sticker map that the Message
            // constructor consults.
            this(key);
            buildStickerMap(stickerMap);
        }

        public Message build() {
            return new Message(this);
        }
    }

    // Parcelable

    public static final Creator<Message> CREATOR
            = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Message>() {

        @Override
        public Message createFromParcel(Parcel in, ClassLoader loader) {
            return new Message(in, loader);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    });

    protected Message(Parcel in, ClassLoader loader) {
        id = in.readString();
        // Fields are read in exactly the order writeToParcel writes them; changing one side
        // without the other misreads every later field.
        text = in.readString();
        createdDate = in.readLong();
        // The creator is read with User's class loader, not the loader passed in.
        creator = in.readParcelable(User.class.getClassLoader());
        stickerUrl = in.readString();
        sticker = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeLong(createdDate);
        dest.writeParcelable(creator, flags);
        dest.writeString(stickerUrl);
        dest.writeByte((byte) (sticker ? 1 : 0));
    }
}
