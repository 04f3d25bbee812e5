/*
 * Carries profile email, name and image fields. buildProfileJson wraps a name as {"v": name, "p":
 * "PRIVATE"}, with JSONHelper.putOrLog doing each insert.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.util.JSONHelper;

import org.json.JSONObject;

/**
 * Account profile data.
 */
public class UserProfile {

    public String profileEmail;
    public String profileName;
    public String profileImage;

    public static JSONObject buildProfileJson(final String profileName) {
        JSONObject profileData = new JSONObject();
        JSONHelper.putOrLog(profileData, "v", profileName);
        JSONHelper.putOrLog(profileData, "p", "PRIVATE");
        return profileData;
    }

    public static class Builder {
    }
}
