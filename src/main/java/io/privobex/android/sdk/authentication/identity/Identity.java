/*
 * Wraps a token for the HTTP auth layer. An empty or null token means a guest, which is
 * represented by the shared GUEST instance and not by a newly constructed one.
 */
package io.privobex.android.sdk.authentication.identity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalderio.android.httptask.auth.TokenContainer;

public class Identity implements TokenContainer, Parcelable {

    public static final Identity GUEST = new Identity();

    private String token;

    /**
     * Rejects a null or empty token, so an Identity built through this constructor is never a
     * guest.
     */
    public Identity(@NonNull String token) {
        this.token = token;
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Please use Identity.GUEST instead.");
        }
    }

    protected Identity() {
    }

    @Override
    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return TextUtils.isEmpty(token);
    }

    /**
     * There is no emptiness check here, so passing an empty or null token makes isGuest return
     * true.
     */
    public void resetToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "Identity{" +
                "token='" + token + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
    }

    public static final Creator<Identity> CREATOR = new Creator<Identity>() {

        @Override
        public Identity createFromParcel(Parcel in) {
            String token = in.readString();

            // An empty token, as written by a guest, is turned back into the GUEST instance,
            // because the public constructor would throw for it.
            if (TextUtils.isEmpty(token)) {
                return GUEST;
            } else {
                return new Identity(token);
            }
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };
}
