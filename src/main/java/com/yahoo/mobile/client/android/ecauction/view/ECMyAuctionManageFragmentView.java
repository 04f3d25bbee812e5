/*
 * Callbacks a screen implements so callers can show a list of errors, set a notification entry
 * open or closed by its position, push a fragment, or show the notification launcher.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECError;

import java.util.List;

public interface ECMyAuctionManageFragmentView {

    void showError(List<ECError> errors);

    void updateNotificationStatus(int pos, boolean isOpen);

    void showFragment(ECBaseFragment fragment);

    void showNotificationLauncher();
}
