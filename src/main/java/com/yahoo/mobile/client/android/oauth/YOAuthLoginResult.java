/*
 * A parcelable holder for a finished OAuth login, so that it can travel in an activity result
 * intent. The public constructor copies the access token response pairs into a map. The Parcel
 * constructor and writeToParcel rebuild and flatten the same fields, and they must stay in the
 * same order.
 */
package com.yahoo.mobile.client.android.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of a successful {@link YOAuthActivity} login, returned under "oauth_login_result":
 * the consumer key and secret, the access token and its secret, and every parameter of the access
 * token response.
 */
public class YOAuthLoginResult implements Parcelable {

    public final String consumer_key;
    public final String consumer_secret;
    public final String oauth_token;
    public final String oauth_token_secret;
    /**
     * A LinkedHashMap keeps the response order. A key repeated in the response keeps its first
     * position but takes its last value.
     */
    public final Map<String, String> parameters = new LinkedHashMap<>();

    public YOAuthLoginResult(String consumerKey, String consumerSecret, String token,
            String tokenSecret, List<Map.Entry<String, String>> responseParameters) {
        consumer_key = consumerKey;
        consumer_secret = consumerSecret;
        oauth_token = token;
        oauth_token_secret = tokenSecret;
        // A null response list leaves the map empty.
        if (responseParameters != null) {
            for (Map.Entry<String, String> entry : responseParameters) {
                parameters.put(entry.getKey(), entry.getValue());
            }
        }
    }

    protected YOAuthLoginResult(Parcel in) {
        consumer_key = in.readString();
        consumer_secret = in.readString();
        oauth_token = in.readString();
        oauth_token_secret = in.readString();
        // The count is followed by that many key/value string pairs, as written by writeToParcel.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            parameters.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor: four strings, the map size, then the
        // key and value of each entry in turn.
        dest.writeString(consumer_key);
        dest.writeString(consumer_secret);
        dest.writeString(oauth_token);
        dest.writeString(oauth_token_secret);
        dest.writeInt(parameters.size());
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel uses this creator to rebuild instances and arrays of them when an intent is read.
     */
    public static final Creator<YOAuthLoginResult> CREATOR = new Creator<YOAuthLoginResult>() {
        @Override
        public YOAuthLoginResult createFromParcel(Parcel in) {
            return new YOAuthLoginResult(in);
        }

        @Override
        public YOAuthLoginResult[] newArray(int size) {
            return new YOAuthLoginResult[size];
        }
    };
}
