package com.yahoo.mobile.client.android.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What {@link YOAuthActivity} needs to run an OAuth 1.0a login, passed in its intent under
 * "oauth_login_param": the three endpoint URLs, the callback URL, the consumer key and secret, and
 * extra parameters added to the authorize page URL.
 */
public class YOAuthLoginParam implements Parcelable {

    public String request_token_url;
    public String authorize_url;
    public String access_token_url;
    public String callback_url;
    public String consumer_key;
    public String consumer_secret;
    public List<Map.Entry<String, String>> extra_authParams = new ArrayList<>();

    public YOAuthLoginParam() {
    }

    protected YOAuthLoginParam(Parcel in) {
        request_token_url = in.readString();
        authorize_url = in.readString();
        access_token_url = in.readString();
        callback_url = in.readString();
        consumer_key = in.readString();
        consumer_secret = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            extra_authParams.add(new AbstractMap.SimpleEntry<>(in.readString(), in.readString()));
        }
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(request_token_url);
        dest.writeString(authorize_url);
        dest.writeString(access_token_url);
        dest.writeString(callback_url);
        dest.writeString(consumer_key);
        dest.writeString(consumer_secret);
        dest.writeInt(extra_authParams.size());
        for (Map.Entry<String, String> entry : extra_authParams) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YOAuthLoginParam> CREATOR = new Creator<YOAuthLoginParam>() {
        @Override
        public YOAuthLoginParam createFromParcel(Parcel in) {
            return new YOAuthLoginParam(in);
        }

        @Override
        public YOAuthLoginParam[] newArray(int size) {
            return new YOAuthLoginParam[size];
        }
    };
}
