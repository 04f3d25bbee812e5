/*
 * A chatroom participant built from server data or from a Parcel. Server JSON is re-parsed by
 * Moshi into MessagingEndpoint.UserInfo2, and UserBuilder copies it field by field. The Parcel
 * constructor reads the same fields in the order writeToParcel writes them. Guest status is not
 * written to the Parcel; it is derived from whether the user ID is empty. Equality and hashing use
 * the label only.
 */
package io.privobex.android.sdk.messaging;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.jalderio.android.utils.jaldeRioUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import io.privobex.android.sdk.messaging.http.MessagingEndpoint;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The user who joins a chatroom.
 *
 * @see Message
 */
public final class User implements Parcelable {
    public static final Creator<User> CREATOR;
    public static final int USER_LABEL_NOT_EXIST = -1;
    private String avatar;
    private String name;
    private boolean guest;
    private String userId;
    private Role role;
    /**
     * Boxed, so it can be null; USER_LABEL_NOT_EXIST (-1) marks a user without a label.
     */
    private Integer label;
    private String status;

    private User(UserBuilder builder) {
        userId = builder.userId;
        guest = builder.guest;
        name = builder.name;
        avatar = builder.avatar;
        role = builder.role;
        label = builder.label;
        status = builder.status;
    }

    static User fromJsonObject(JSONObject object) {
        final JsonAdapter<MessagingEndpoint.UserInfo2> adapter = new Moshi.Builder().build()
                .adapter(MessagingEndpoint.UserInfo2.class);
        User result = null;
        try {
            // An IOException while parsing is printed and null is returned; other exceptions
            // propagate.
            result = new UserBuilder(adapter.fromJson(object.toString())).build();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    static class UserBuilder {
        private String userId;
        /**
         * Defaults for a builder made without server data: a guest with label -1.
         */
        private boolean guest = true;
        private String name;
        private String avatar;
        private Role role;
        private Integer label = USER_LABEL_NOT_EXIST;
        private String status;

        UserBuilder() {
        }

        UserBuilder(MessagingEndpoint.UserInfo2 userInfo) {
            userId = userInfo.userId;
            // A null or empty user ID marks a guest.
            guest = TextUtils.isEmpty(userId);
            name = userInfo.name;
            avatar = userInfo.avatar;
            role = Role.valueOf(userInfo.role);
            // A label missing from the payload keeps UserInfo2's default of -1.
            label = userInfo.label;
            status = userInfo.status;
        }

        UserBuilder buildLabel(Integer label) {
            this.label = label;
            return this;
        }

        UserBuilder buildStatus(String status) {
            this.status = status;
            return this;
        }

        User build() {
            return new User(this);
        }
    }

    /**
     * Changes this instance in place and returns it for chaining.
     */
    User setStatus(String status) {
        this.status = status;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof User) {
            Integer tUserLabel = ((User) object).getLabel();
            // Equality is by label alone; two null labels are equal.
            return getLabel() == null ? tUserLabel == null : getLabel().equals(tUserLabel);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: it uses the label only, and gives 0 for a null label.
        return label == null ? 0 : label.hashCode();
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public Role getRole() {
        return role;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isOnline() {
        // Only the exact string "ACTIVE" counts as online; null or any other status is offline.
        return status != null && status.equals("ACTIVE");
    }

    /**
     * Renames this instance in place and returns it.
     */
    public User setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(avatar);
        // Role must be non-null here: name() is called on the role. A null label is written as
        // USER_LABEL_NOT_EXIST.
        dest.writeString(role.name());
        dest.writeInt(label != null ? label : USER_LABEL_NOT_EXIST);
        dest.writeString(status);
    }

    protected User(Parcel in, ClassLoader loader) {
        userId = in.readString();
        // guest is not in the Parcel, so it is rebuilt from the user ID the same way UserBuilder
        // does it.
        guest = TextUtils.isEmpty(userId);
        name = in.readString();
        avatar = in.readString();
        role = Role.a(in.readString());
        // A label written from null comes back as -1, so under the label-only equals such a user
        // no longer equals its original.
        label = in.readInt();
        status = in.readString();
    }

    static {
        jaldeRioUtils.getLogTag(User.class.getSimpleName());
        // CREATOR is final, so it gets its single assignment in this static block.
        CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<User>() {
            @Override
            public User[] newArray(int size) {
                return new User[size];
            }

            @Override
            public User createFromParcel(Parcel in, ClassLoader loader) {
                return new User(in, loader);
            }
        });
    }
}
