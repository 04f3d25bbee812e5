package com.yahoo.mobile.client.share.accountmanager;

/**
 * Told the outcome of a profile image upload.
 */
public interface IUpdateProfileImageListener {

    /**
     * @param url where the uploaded image can be read
     */
    void onSuccess(String url);

    void onError(int errorCode, String errorMessage);
}
