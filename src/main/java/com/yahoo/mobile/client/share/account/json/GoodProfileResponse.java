package com.yahoo.mobile.client.share.account.json;

import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodProfileResponse {

    private String guid;
    private String givenName;
    private String familyName;
    private String nickname;
    private String imageUrl;
    private String email;
    private String memberSince;

    public GoodProfileResponse(String response) throws JSONException {
        super();

        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        JSONObject jsonResponse = new JSONObject(response);

        // Sanity check
        final JSONObject queryObject = jsonResponse.getJSONObject("query");
        // Any missing level of query.results.profile, or a missing guid or image.imageUrl, throws
        // JSONException.
        final JSONObject resultObject = queryObject.getJSONObject("results");
        final JSONObject profileObject = resultObject.getJSONObject("profile");

        // Grab the GUID
        final String guid = profileObject.getString("guid");

        // Grab image url
        final JSONObject imageObject = profileObject.getJSONObject("image");
        final String imageUrl = imageObject.getString("imageUrl");

        // Grab names
        final String givenName = profileObject.optString("givenName");
        // Absent names become empty strings rather than null.
        final String familyName = profileObject.optString("familyName");
        final String nickname = profileObject.optString("nickname");

        // Now deal with emails.
        // The field may be a single object or a list; from a list the
        // last entry marked primary is used.
        final JSONObject emailsObject = profileObject.optJSONObject("emails");

        String email = null;
        // If "emails" is not an object it is tried as an array; email stays null when neither
        // holds a primary entry.
        if (Util.isEmpty(emailsObject)) {
            final JSONArray emailsArray = profileObject.optJSONArray("emails");
            if (!Util.isEmpty(emailsArray)) {
                int len = emailsArray.length();
                for (int i = 0; i < len; i++) {
                    final JSONObject aEmailObject = emailsArray.optJSONObject(i);
                    if (!Util.isEmpty(aEmailObject)) {
                        // Later primary entries overwrite earlier ones, so the last one wins.
                        if (aEmailObject.optBoolean("primary")) {
                            email = aEmailObject.optString("handle");
                        }
                    }
                }
            }
        } else if (emailsObject.optBoolean("primary")) {
            email = emailsObject.optString("handle");
        }

        // Date the user joined, kept as a string.
        final String memberSince = profileObject.optString("memberSince");

        this.guid = guid;
        this.givenName = givenName;
        this.familyName = familyName;
        this.nickname = nickname;
        this.imageUrl = imageUrl;
        this.email = email;
        this.memberSince = memberSince;
    }

    /**
     * @return the guid
     */
    public final String getGuid() {
        return guid;
    }

    /**
     * @return the givenName
     */
    public final String getGivenName() {
        return givenName;
    }

    /**
     * @return the nickname, empty when the profile has none
     */
    public final String getNickname() {
        return nickname;
    }

    /**
     * @return the familyName
     */
    public final String getFamilyName() {
        return familyName;
    }

    /**
     * @return the imageUrl
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return the email
     */
    public final String getEmail() {
        return email;
    }

    public final String getMemberSince() {
        return memberSince;
    }
}
