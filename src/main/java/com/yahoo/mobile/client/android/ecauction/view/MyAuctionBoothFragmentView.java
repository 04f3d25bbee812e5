/*
 * Declares the calls a seller booth screen must accept: toggling the host-profile and chat
 * buttons, showing badge, promotions, rating and seller info, embedding a search for a user id,
 * opening fragments or dialogs, flagging a live room and reporting errors.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECModalDialogFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECBadge;
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;

public interface MyAuctionBoothFragmentView {

    void showHostProfileButton(boolean show);
    void showChatButton(boolean show);
    void updateBadge(final ECBadge badge);
    /**
     * Either argument may be null, so implementations must handle each one being absent.
     */
    void updatePromotions(@Nullable ECCupidCampaigns campaigns, @Nullable ECUserListingsPromotions promotions);
    void showChannelFragment(@NonNull DialogFragment fragment);
    void updateRatingInfo(final ECRatingInfo ratingInfo);
    void updateSellerInfo(final ECSellerInfo sellerInfo);
    /**
     * This overload and the next are chosen at compile time by the argument's static type, not its
     * runtime class.
     */
    void showFragment(final ECModalDialogFragment fragment);
    void showFragment(final ECBaseFragment fragment);
    void embedSearchFragment(final String userId);
    void showError(@Nullable Throwable throwable);
    void showOnAirIndicator(final ECLiveRoom liveRoom);
}
