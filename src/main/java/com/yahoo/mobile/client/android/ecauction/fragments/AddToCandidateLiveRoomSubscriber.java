/*
 * Receives the result of the add-to-candidate request: success shows a confirmation toast and
 * refreshes the workspace listings, while failure is routed to the app's error handling.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

class AddToCandidateLiveRoomSubscriber extends BaseSubscriber {

    final AddToCandidateLiveRoomAction action;

    AddToCandidateLiveRoomSubscriber(AddToCandidateLiveRoomAction action) {
        super();
        this.action = action;
    }

    @Override
    public void onNext(Object result) {
        ToastUtils.showToast(this.action.fragment.getString(R.string.live_item_add_to_candidate_successful));
        LiveAccountManager.INSTANCE.updateWorkspaceListings();
    }

    @Override
    public void onError(Throwable e) {
        // API errors carry server error details, which are handled against the fragment's activity
        // under ECProductItemFragment.TAG; any other throwable falls back to the generic
        // common-error handling.
        if (e instanceof ApiClient.ApiRequestException) {
            ErrorHandleUtils.errorHandling(((ApiClient.ApiRequestException) e).getErrors(), this.action.fragment.getActivity(), ECProductItemFragment.TAG);
        } else {
            ErrorHandleUtils.errorHandlingWithCommonError();
        }

    }
}
