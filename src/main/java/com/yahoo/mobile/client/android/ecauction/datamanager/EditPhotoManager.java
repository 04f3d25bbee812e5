/*
 * Keeps two parallel lists for a photo editor: the chosen photo models and, at the same index,
 * each photo's URL. An empty URL means that photo still needs uploading. Every reordering or
 * removal is applied to both lists together so the indexes stay aligned. The lists belong to the
 * caller and are held by reference, so changes show on both sides.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;

import java.util.ArrayList;
import java.util.Collections;

public class EditPhotoManager {

    private final String TAG = EditPhotoManager.class.getSimpleName();
    /**
     * Same length and order as `mChosenPhotos` while photos are in sync, with an empty entry for a
     * photo not yet uploaded.
     */
    private ArrayList<String> mPhotoUrls;
    private ArrayList<ECEditPhoto> mChosenPhotos;

    public EditPhotoManager(ArrayList<ECEditPhoto> chosenPhotos, ArrayList<String> photoUrls) {
        mChosenPhotos = chosenPhotos;
        mPhotoUrls = photoUrls;
    }

    public void setDataModel(ArrayList<ECEditPhoto> chosenPhotos, ArrayList<String> photoUrls) {
        mChosenPhotos = chosenPhotos;
        mPhotoUrls = photoUrls;
    }

    /**
     * Swaps in both lists so photo and URL stay paired; an out-of-range position throws
     * `IndexOutOfBoundsException`.
     */
    public void swapPhotos(int srcPos, int targetPos) {
        Collections.swap(mPhotoUrls, srcPos, targetPos);
        Collections.swap(mChosenPhotos, srcPos, targetPos);
    }

    public void setSinglePhotoUrl(int index, String url) {
        if (mPhotoUrls != null) {
            mPhotoUrls.set(index, url);
        }
    }

    public ArrayList<ECEditPhoto> getChosenPhotos() {
        return mChosenPhotos;
    }

    public void removeSingleItem(int position) {
        mPhotoUrls.remove(position);
        mChosenPhotos.remove(position);
    }

    public ECEditPhoto getItemByPos(int pos) {
        // -1 is treated as "no position", the same value `getPositionNeedUpload` returns when none
        // is found.
        if ((mChosenPhotos == null) || (pos == -1)) return null;
        return mChosenPhotos.get(pos);
    }

    public int getChosenPhotoSize() {
        // Returns -1 instead of 0 when no list is set, so callers can tell "no model" from
        // "empty".
        if (mChosenPhotos == null) return -1;
        return mChosenPhotos.size();
    }

    public boolean isPhotoReady() {
        // Ready only when every photo has a URL. `TextUtils.isEmpty` counts both null and "" as
        // missing.
        if (mChosenPhotos.size() != mPhotoUrls.size()) return false;
        for (String url : mPhotoUrls) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the first photo still to upload, scanning from index 0. For URLs ["a", "", ""] it
     * returns 1, and it returns -1 when every URL is set.
     */
    public int getPositionNeedUpload() {
        for (int i = 0; i < mPhotoUrls.size(); i++) {
            if (TextUtils.isEmpty(mPhotoUrls.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
