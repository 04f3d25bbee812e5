/*
 * Provides a base for modal post dialogs that share one layout: a title, a content container that
 * subclasses fill through getContent, and either a single confirm button or a two-button footer.
 * isShowTwoButtonsFooter chooses the variant when the view is created and again on every confirm.
 * Confirming posts the subclass's getPostDataModel on the default EventBus as
 * UPDATE_POST_DATAMODEL and then dismisses, but only if the active confirm button is activated.
 * Cancel, the back key and the second footer button dismiss by default, and subclasses can
 * override each of them.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

import org.greenrobot.eventbus.EventBus;

public abstract class ECPostDialogFragment extends ECModalDialogFragment {
    public static final String KEY_DATA_MODEL = "KEY_EC_POST_DATA_MODEL";
    private TextView mTitle;
    private ViewGroup mContent;
    CapsuleButton mConfirmCb;
    View mCancelView;
    AucCapsuleButton mFooterConfirmBtn;
    AucCapsuleButton mFooterSecondBtn;
    private View mFooter;

    /**
     * Called from onViewCreated with the inflated title view, after onCreateView has bound it.
     */
    public abstract void setTitle(TextView titleView);

    /**
     * The model posted with UPDATE_POST_DATAMODEL on confirm: a PostDataModel here, an
     * ECPostDataModel in the older post pickers.
     */
    public abstract Parcelable getPostDataModel();

    private void onCancelClicked(View view) {
        onCancelButtonClicked();
    }

    private void onFooterConfirmClicked(View view) {
        onConfirmButtonClicked();
    }

    private void onFooterSecondClicked(View view) {
        onFooterSecondButtonClicked();
    }

    private void onConfirmCbClicked(View view) {
        onConfirmButtonClicked();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.Animation_ECAuction_Window_PostDialogFragment;
        }
    }

    public ViewGroup getContent() {
        return mContent;
    }

    /**
     * Subclasses return true to hide the single confirm button and show the footer. The value is
     * read in onViewCreated and on each confirm, so it should not change while the dialog is
     * alive.
     */
    protected boolean isShowTwoButtonsFooter() {
        return false;
    }

    /**
     * Only the single confirm button is touched. In two-button mode the confirm check reads
     * mFooterConfirmBtn's activation instead, which this method does not change.
     */
    public void activateConfirmButton(boolean enable) {
        mConfirmCb.setActivated(enable);
    }

    @CallSuper
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key goes through onCancelButtonClicked, so a subclass override of cancel also
        // applies to back.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                onCancelButtonClicked();
            }
        };
    }

    protected void onCancelButtonClicked() {
        dismiss();
    }

    protected void onConfirmButtonClicked() {
        // && binds tighter than ||, so only the button matching the current mode is checked. For
        // example, in single-button mode with mConfirmCb not activated, a tap does nothing and the
        // dialog stays open.
        if (!isShowTwoButtonsFooter() && mConfirmCb.isActivated() || isShowTwoButtonsFooter() && mFooterConfirmBtn.isActivated()) {
            EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_POST_DATAMODEL, getPostDataModel()));
            dismiss();
        }
    }

    @CallSuper
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds views here. Listeners and the title are set in onViewCreated, so subclasses
        // calling super can add their own views to getContent right after.
        final View view = inflater.inflate(R.layout.auc_fragment_post_modal_base, container, false);

        mTitle = view.findViewById(R.id.tv_post_model_base_title);
        mContent = view.findViewById(R.id.vg_post_model_base_content);
        mConfirmCb = view.findViewById(R.id.cb_post_model_base_confirm);
        mCancelView = view.findViewById(R.id.iv_post_model_base_cancel);
        mFooter = view.findViewById(R.id.ll_post_model_base_footer);
        mFooterConfirmBtn = view.findViewById(R.id.btn_post_model_base_footer_confirm);
        mFooterSecondBtn = view.findViewById(R.id.btn_post_model_base_footer_second);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(mTitle);
        mCancelView.setOnClickListener(this::onCancelClicked);

        if (isShowTwoButtonsFooter()) {
            mConfirmCb.setVisibility(View.GONE);
            mFooter.setVisibility(View.VISIBLE);
            mFooterConfirmBtn.setOnClickListener(this::onFooterConfirmClicked);
            mFooterSecondBtn.setOnClickListener(this::onFooterSecondClicked);
        } else {
            // Enabled so it receives clicks, though a click only confirms once
            // activateConfirmButton(true) has been called.
            mConfirmCb.setEnabled(true);
            mConfirmCb.setOnClickListener(this::onConfirmCbClicked);
        }
    }

    protected void onFooterSecondButtonClicked() {
        dismiss();
    }
}
