/*
 * Adapts the viewer's live room screen for a host's helper. The presenter is built from the
 * ECLiveRoom stored in the arguments under "ARG_LIVE_ROOM". Most overrides switch to host
 * behaviour only when the presenter reports host authorization, and otherwise fall back to viewer
 * behaviour or do nothing. Host-only actions are closing bidding after confirmation, editing the
 * carousel text, blocking a chat user and fast posting. For fast posting, takeScreenshot goes
 * through ScreenshotDelegate, which calls showFastPostDialog with a live id so that a
 * FastPostFragment opens for the presenter's basic product detail.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveAllProductAdapter;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.delegate.ScreenshotDelegate;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage;
import com.yahoo.mobile.client.android.ecauction.presenter.LivePlayerForHelperPresenter;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.KeyBoardUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForHelperView;
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager;
import com.yahoo.mobile.client.android.libs.mango.Dialogue;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import kotlin.Unit;

/**
 * LiveRoom for host's helper
 */
public class LivePlayerForHelperFragment extends LivePlayerForViewerFragment<LivePlayerForHelperPresenter> implements LivePlayerForHelperView {
    /**
     * Tag passed to the error helper when a close-bidding failure is turned into a user message.
     */
    private final static String TAG = LivePlayerForHelperFragment.class.getSimpleName();

    /**
     * Built when the fragment is constructed. Its callback is showFastPostDialog, which receives
     * the live id.
     */
    private ScreenshotDelegate mScreenshotDelegate = new ScreenshotDelegate(this, this::showFastPostDialog);

    @Override
    protected LivePlayerForHelperPresenter generatePresenter() {
        // Requires the arguments set by newInstance. The key must match the one written there.
        return new LivePlayerForHelperPresenter((ECLiveRoom)getArguments().getParcelable("ARG_LIVE_ROOM"));
    }

    public static LivePlayerForHelperFragment newInstance(@NonNull String liveId) {
        // Only the live id is filled in, and every other room field is null.
        ECLiveRoom liveRoom = new ECLiveRoom(null, null, null, null, null, null, liveId, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null);
        return newInstance(liveRoom);
    }

    public static LivePlayerForHelperFragment newInstance(ECLiveRoom ecLiveRoom) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_LIVE_ROOM", ecLiveRoom);
        LivePlayerForHelperFragment fragment = new LivePlayerForHelperFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected boolean shouldShowCarousel() {
        // The carousel shows either under the viewer rules or when the presenter reports a host
        // helper.
        return super.shouldShowCarousel() || mPresenter.isHostHelper();
    }

    @Override
    protected LiveAllProductAdapter generateProductModuleAdapter() {
        // Authorized helpers get a HOST-role adapter that starts with an empty list and the
        // presenter's closing-bid ids, with the presenter passed in as well.
        if (mPresenter.isHostAuthorized()){
            return new LiveAllProductAdapter(LiveStreamManager.ViewerRole.HOST,
                    new ArrayList<>(), mPresenter.getBiddingClosingIds(), mPresenter);
        } else {
            return super.generateProductModuleAdapter();
        }
    }

    @Override
    protected void initCarouselVg() {
        // Without authorization nothing is set up, and the viewer version is not called.
        if (mPresenter.isHostAuthorized()){
            mCarouselVg.setViewType(0);
            mCarouselVg.setVisibility(View.VISIBLE);
            mCarouselVg.setCarouselEventListener(mPresenter);
        }
    }

    @Override
    protected void initMsgContentEt() {
        // Sets the host hint only for authorized helpers. Otherwise the input keeps whatever hint
        // it already has, since the viewer version is not called.
        if (mPresenter.isHostAuthorized()){
            mMsgContentEt.setHint(R.string.auc_live_input_host_msg_placeholder);
        }
    }

    @Override
    public void onViewInstantiate(int resId, View view) {
        super.onViewInstantiate(resId, view);
        // Message output events are wired to the presenter only for the normal-mode stream layout,
        // and only when that view exists.
        if (resId == R.layout.auc_live_viewer_stream_normal_mode) {
            if (mMsgOutputViewVg != null) {
                mMsgOutputViewVg.setEventListener(mPresenter);
            }
        }
    }

    @Override
    public void showLiveHost(ECLiveHost host, boolean isFromCoverPhoto) {
        if (mPresenter.isHostAuthorized()){
            if (mLiveHostInfoView != null) {
                // Authorized helpers get the host info view initialized with host-specific flags,
                // while others get the viewer display.
                mLiveHostInfoView.initialize(host, requireActivity(), isFromCoverPhoto, true, false);
            }
        } else {
            super.showLiveHost(host, isFromCoverPhoto);
        }
    }

    @Override
    public void updateLivedProductStatus(@NonNull Set<String> livedProductIdSet) {
        if (!mPresenter.isHostAuthorized()){
            return;
        }
        // Passes a copy, so the adapter never holds the caller's set.
        mProductModuleAdapter.updateLivedProductStatus(new HashSet<>(livedProductIdSet));
    }

    @Override
    public void updateProductStatus(String imageUrl) {
        // Unlike the lived status, this update is not gated on authorization.
        mProductModuleAdapter.updateProductStatus(imageUrl);
    }

    @Override
    public void updateOnlineUserCount(int onlineUserCount) {
        if (mLiveHostInfoView != null) {
            mLiveHostInfoView.updateOnLineCount(onlineUserCount);
        }
    }

    @Override
    public void showCloseBiddingPanel(@NonNull final ECLiveListing liveListing) {
        if (!mPresenter.isHostAuthorized()){
            return;
        }
        // OK sends the listing to the presenter to close bidding. Cancel only closes the dialog.
        ECDialogBuilder ecDialogBuilder = new ECDialogBuilder(getActivity());
        ecDialogBuilder.setMessage(R.string.auc_live_host_close_bidding_text)
                .setPositiveButton(R.string.auc_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onCloseBidConfirm(liveListing);
                    }
                })
                .setNegativeButton(R.string.auc_btn_cancel, null)
                .show();
    }

    @Override
    public void showCloseBiddingSuccess() {
        if (!mPresenter.isHostAuthorized()){
            return;
        }
        ToastUtils.showToast(R.string.auc_live_host_close_bidding_success);
    }

    @Override
    public void showCloseBiddingError(@NonNull Throwable throwable) {
        ToastUtils.showToast(ErrorHandleUtils.getErrorMsgToUser(throwable, TAG));
    }

    public void enableFastPostEntry(boolean enable) {
        // The icon may not be inflated yet, in which case the call does nothing.
        if(mFastPostIv != null){
            mFastPostIv.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    private Unit showFastPostDialog(String liveId) {
        ECProductDetail ecProductDetail = mPresenter.getFastPostBasicProductDetail();
        // Without a basic product detail or a non-empty live id, no dialog opens.
        if (ecProductDetail == null || TextUtils.isEmpty(liveId)){
            return null;
        }

        FastPostFragment fastPostFragment = FastPostFragment.newInstance(mPresenter.getLiveRoomId(), ecProductDetail, liveId);
        fastPostFragment.setSuccessListener(this::showFastPostSuccessToast);
        // The tag comes from the new fragment's hash code, so each dialog gets its own tag.
        fastPostFragment.show(getChildFragmentManager(), String.valueOf(fastPostFragment.hashCode()));
        return null;
    }

    private Unit showFastPostSuccessToast() {
        // The success toast appears 500 ms after the fast post succeeds.
        getHandler().postDelayed(() -> ToastUtils.showToast(R.string.auc_fast_post_success), 500);
        return null;
    }

    @Override
    void onFastPostClicked() {
        mPresenter.onFastPostClicked();
    }

    @Override
    public void takeScreenshot(){
        mScreenshotDelegate.takeScreenshot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ECConstants.REQUEST_CODE_SCREENSHOT) {
            // The screenshot delegate now receives the capture result through its own activity
            // result launcher and opens fast post itself.
        }
    }

    @Override
    public void showBlockUserConfirmDialog(LiveMessage liveMessage) {
        // Resolves the theme's active link colour, which is then used for the dialog's action
        // buttons.
        final int activeLinkColor = StyledAttrsKt.getStyledAttrs(requireContext()).getColorRes(R.attr.aucLinkActive);

        // The positive button asks the presenter to block the message's author and then dismisses.
        // The negative button only dismisses, and the neutral button does nothing.
        new Dialogue.Builder(0)
                .setPositiveButtonText(getString(R.string.auc_live_block_user_confirm_dialog_button))
                .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                .setTitle(getString(R.string.auc_live_block_user_confirm_dialog_title, liveMessage.getNickname()))
                .setTitleTextColorRes(R.color.text_main)
                .setGroupActionButtonTextColorRes(activeLinkColor)
                .setGroupActionButtonClickListener(new Dialogue.GroupActionButtonClickListener() {
                    @Override
                    public void onNegativeButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveButtonClicked(Dialog dialog) {
                        mPresenter.onConfirmBlockUser(liveMessage);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralButtonClicked(Dialog dialog) {

                    }
                })
                .build()
                .show(getChildFragmentManager(), "BlockUserConfirmDialog");
    }

    @Override
    public void showCarouselEditingDialog() {
        // Requires host authorization and a valid fragment, since the dialog is built from
        // getActivity.
        if (!mPresenter.isHostAuthorized() || !isFragmentValid()) {
            return;
        }

        Activity activity = getActivity();
        AlertDialog.Builder builder = new ECDialogBuilder(activity, R.style.Theme_ECAuction_Dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.auc_carousel_edit_text_dialog, null);

        final EditText et = view.findViewById(R.id.carousel_editor_et);
        // The editor opens with the current carousel text, places the cursor at the end and caps
        // input at the carousel's maximum length.
        et.setText(mCarouselVg.getText());
        et.setSelection(et.length());
        et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mCarouselVg.getMaxTextLength())});
        final AlertDialog alertDialog = builder.setView(view)
                .setPositiveButton(R.string.auc_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The carousel text is updated on screen before the presenter is told of
                        // the change.
                        mCarouselVg.setText(et.getText().toString());
                        mPresenter.onConfirmChangeCarousel(et.getText().toString());
                    }
                })
                .setNegativeButton(R.string.auc_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        // After 300 ms the keyboard helper is called, but only if the dialog is still showing by
        // then.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(alertDialog.isShowing()) {
                    KeyBoardUtils.showKeyBoard(false);
                }
            }
        }, 300);
    }

    @Override
    public void showToast(String msg) {
        // Skipped when the fragment has no context, for example after it is detached.
        if (getContext() == null){
            return;
        }

        ToastUtils.showToast(msg);
    }
}
