package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a profile image upload: where the stored image is and the width it was stored at.
 * The body looks like {"imageupload": {"imageUrl": "...", "size": "640x640"}}.
 */
public class UploadProfileImageResponse {

    /** URL of the uploaded image. */
    public final String url;

    /** Width of the stored image, read from the "size" field ("640x640" gives 640). */
    public final int selectedDimension;

    public UploadProfileImageResponse(String json) throws JSONException {
        JSONObject upload = new JSONObject(json).getJSONObject("imageupload");
        url = upload.getString("imageUrl");
        String size = upload.getString("size");
        int pos = size.indexOf('x');
        if (pos < 0) {
            throw new JSONException("Unexpected format for size field");
        }
        selectedDimension = Integer.parseInt(size.substring(0, pos));
    }
}
