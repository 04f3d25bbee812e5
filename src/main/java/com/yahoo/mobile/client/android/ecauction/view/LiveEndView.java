/*
 * Declares the calls a screen shown after a live session ends must accept: room data with a host
 * flag, follow and like updates, fragment navigation, copy and share actions, and a list of
 * related listings.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;

import java.util.List;

public interface LiveEndView {
    void setData(final ECLiveRoom ecLiveRoom, final boolean isUserHost);
    void updateFollowHostStatus(boolean isFollowed);
    void updateLikeListingStatus(final ECProductDetail ecProductDetail, boolean isLiked);
    void showFragment(final Fragment fragment, final boolean needAnimation);
    void showCopyLinkToast(String msg);
    void shareToLine(String msgUrl);
    void shareToFacebook(String msgUrl);
    void setViewAlsoViewListings(final List<ECProductDetail> ecStoProducts);
}
