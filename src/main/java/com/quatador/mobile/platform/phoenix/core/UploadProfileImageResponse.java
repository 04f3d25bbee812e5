package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents upload profile picture service response. Supports parsing from JSON.
 */
class UploadProfileImageResponse {

    private String imageUrl = "";
    private int width;

    private UploadProfileImageResponse(String imageUrl, int width) {
        this.imageUrl = imageUrl;
        this.width = width;
    }

    /**
     * Extracts width from a string of form '<width>x<height>'
     * @param sizeString the size field value
     * @return the width part of the size
     * @throws JSONException if the size field has no 'x'
     */
    private static int parseWidth(@NonNull String sizeString) throws JSONException {
        // For "640x480" the width is 640; a non-numeric prefix throws NumberFormatException, not
        // JSONException.
        int pos = sizeString.indexOf('x');
        if (pos < 0) {
            throw new JSONException("Unexpected format for size field");
        }
        return Integer.parseInt(sizeString.substring(0, pos));
    }

    static UploadProfileImageResponse fromJson(String json) throws JSONException {
        JSONObject jobj = new JSONObject(json).getJSONObject("imageupload");
        String imageUrl = jobj.getString("imageUrl");
        int width = parseWidth(jobj.getString("size"));

        return new UploadProfileImageResponse(imageUrl, width);
    }

    /**
     * Modify the received image uri by replacing the width in it with 192.
     * @return Modified image uri
     */
    public String getNormalizedImageUrl() {
        // With width 640, ".../640.jpg" becomes ".../192.jpg"; only the first "640." match is
        // replaced.
        String sizePrefix = String.valueOf(width) + '.';
        int pos = imageUrl.indexOf(sizePrefix);
        // A match at index 0 is also left untouched, as is a URL that already has width 192.
        if (192 == width || pos <= 0) {
            return imageUrl;
        }
        // Replace
        return imageUrl.substring(0, pos) + String.valueOf(192) + '.'
                + imageUrl.substring(pos + sizePrefix.length());
    }

}
