/*
 * Holds the draft state of a live post: a local cover photo path, a title, a carousel value, the
 * result of the cover upload, and two lists of product details for candidate and selected
 * listings. The lists are final and returned directly, so callers add and remove entries in place
 * rather than replacing the lists. Network work goes through ApiClient, and the candidate fetch
 * chains an id lookup into a detail lookup.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import rx.functions.Func1;
import rx.Observable;

import java.util.ArrayList;
import java.util.List;

public class LivePostStore {

    private String mCoverPhotoLocalPath;
    private String mTitle;
    private String mCarousel;
    private ECImageUploadResult mImageUploadResult;
    /**
     * Candidates loaded so far. Callers append pages here, and isDataFetchedCompleted reads the
     * size.
     */
    private final List<ECProductDetail> mCandidateLiveStreamListings = new ArrayList<>();
    private final List<ECProductDetail> mSelectedLiveStreamListings = new ArrayList<>();

    public String getCoverPhotoLocalPath() {
        return mCoverPhotoLocalPath;
    }


    public void setCoverPhotoLocalPath(String mCoverPhotoLocalPath) {
        this.mCoverPhotoLocalPath = mCoverPhotoLocalPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getCarousel() {
        return mCarousel;
    }

    public void setCarousel(String mCarousel) {
        this.mCarousel = mCarousel;
    }

    public ECImageUploadResult getImageUploadResult() {
        return mImageUploadResult;
    }

    public void setImageUploadResult(ECImageUploadResult mImageUploadResult) {
        this.mImageUploadResult = mImageUploadResult;
    }

    public List<ECProductDetail> getCandidateLiveStreamListings() {
        return mCandidateLiveStreamListings;
    }

    public List<ECProductDetail> getSelectedLiveStreamListings() {
        return mSelectedLiveStreamListings;
    }

    /**
     * Uploads with the fixed category string "live_post". Storing the result through
     * setImageUploadResult is the caller's job.
     */
    public Observable<ECImageUploadResult> uploadImage(String image) {
        return ApiClient.getInstance().uploadImageObservable(image, "live_post");
    }

    /**
     * Loading counts as complete once ten or more candidates are held, whatever the server still
     * has. For example, six held plus a page of five gives eleven, which counts as complete.
     */
    public boolean isDataFetchedCompleted() {
        return ArrayUtils.sizeOf(mCandidateLiveStreamListings) >= 10;
    }

    public Observable<ArrayList<ECProductDetail>> getCandidateLiveStreamListingsFromApi
            (int start, int resultCount) {
        // flatMap turns each page of ids into one multi-detail request, then map unwraps its
        // listing list. No scheduler is set here, so threading comes from the ApiClient
        // observables.
        return ApiClient.getInstance().getCandidateLiveStreamIds(start, resultCount)
                .flatMap(new Func1<List<String>, Observable<ECMultiProductDetail>>() {
                    @Override
                    public Observable<ECMultiProductDetail> call(List<String> strings) {
                        return ApiClient.getInstance().getMultiProductDetail(strings, false);
                    }
                })
                .map(new Func1<ECMultiProductDetail, ArrayList<ECProductDetail>>() {
                    @Override
                    public ArrayList<ECProductDetail> call(ECMultiProductDetail
                                                                   ecMultiProductDetail) {
                        return ecMultiProductDetail.getListing();
                    }
                });
    }

}
