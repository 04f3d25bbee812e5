/*
 * Operations a my-account screen implements so it can be driven through this interface. They cover
 * profile image and name, refresh completion, rating info, the payment balance, seller name,
 * follow and favorite-seller counts, child fragments, withdrawal, activation dialog, web and edit
 * pages, and errors.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo;
import com.yahoo.mobile.client.share.account.IAccount;

import java.util.List;

public interface ECMyAccountFragmentView {

    void showProfileImage(IAccount account);

    void showProfileName(String name);

    void onRefreshComplete();

    void updateRatingInfo(ECRatingInfo ratingInfo);

    void updateEasyPay(long profit);

    void updateSellerNameByEcid(String sellerName);

    void showFollowItemCount(int count);

    void showFavoriteSellerCount(int count);

    void showFragment(ECBaseFragment fragment);

    void showWithdraw(boolean isAsync);

    void showYapeeActivateDialog();

    void showYapeeWebPage(String escompanyUrl);

    void showError(List<ECError> errors);

    void showEditInfoPage(String editUrl);
}
