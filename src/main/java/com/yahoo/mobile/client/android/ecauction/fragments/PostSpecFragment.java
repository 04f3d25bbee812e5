/*
 * Edits a listing's specification options inside the post wizard, acting as the passive view of a
 * PostSpecPresenter. onCreate builds the presenter from the PostDataModel argument, along with a
 * PostSpecListAdapter that shares it. onViewCreated attaches this view, starts presenting and sets
 * up the list. The presenter then pushes rows through submitList, sets the footer button states,
 * scrolls, and asks for the back, clear-all and edit-mode dialogs, while footer clicks go straight
 * back to it. Clearing everything posts the model as UPDATE_POST_DATAMODEL and closes the dialog,
 * and onDestroy stops and detaches the presenter.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.adapters.PostSpecListAdapter;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMainPostSpecBinding;
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.presenter.PostSpecPresenter;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.view.PostSpecView;
import com.yahoo.mobile.client.android.libs.mango.Dialogue;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * This is the specification detail selection fragment within the main post wizard
 */
public class PostSpecFragment extends ECPostDialogFragment implements PostSpecView {
    /**
     * Reused as the fragment tag for every dialog shown here.
     */
    private final static String TAG = PostSpecFragment.class.getSimpleName();
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String KEY_POST_DATA_MODEL = "key_post_data_model";

    // Presenter
    private PostSpecPresenter mPresenter;

    // Views
    RecyclerView mSpecRv;

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private AucFragmentMainPostSpecBinding mBinding;

    // Adapters
    private PostSpecListAdapter mPostSpecListAdapter;

    /**
     * The model is required: onCreate builds the presenter and the adapter only when this argument
     * is present.
     */
    @NonNull
    public static PostSpecFragment newInstance(@NonNull PostDataModel postDataModel) {
        PostSpecFragment fragment = new PostSpecFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_POST_DATA_MODEL, postDataModel);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void clearAllSpec() {
        // A non-sticky post, so only subscribers registered at this moment receive the model
        // before the dialog closes.
        EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_POST_DATAMODEL, getPostDataModel()));
        dismiss();
    }

    @Override
    @NonNull
    public PostDataModel getPostDataModel() {
        // The model lives in the presenter, which exists only when the arguments held one.
        return mPresenter.getPostDataModel();
    }

    @Override
    protected void onCancelButtonClicked() {
        // Cancel is handed to the presenter instead of closing the dialog here.
        mPresenter.onBackPressed();
    }

    @Override
    protected void onConfirmButtonClicked() {
        // Confirm goes to the presenter first; the base confirm handling is reached through
        // onSpecConfirmed.
        mPresenter.onConfirmButtonClicked();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            PostDataModel postDataModel = getArguments().getParcelable(KEY_POST_DATA_MODEL);
            // Without a model, both the presenter and the adapter stay null.
            if (postDataModel != null) {
                mPresenter = new PostSpecPresenter(postDataModel);
                // The adapter shares the presenter and the fragment's compositeDisposable.
                mPostSpecListAdapter = new PostSpecListAdapter(mPresenter, compositeDisposable);
            }
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated into the base dialog's content area and attached there.
        mBinding = AucFragmentMainPostSpecBinding.inflate(inflater, getContent(), true);

        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter outlives view recreation, so it is stopped and detached only when the
        // fragment itself is destroyed.
        mPresenter.stopPresenting();
        mPresenter.detachView();
        mPostSpecListAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The adapter lives until onDestroy; clearing it here lets the old RecyclerView release it
        // before the view goes away.
        mSpecRv.setAdapter(null);
        mBinding = null;
        super.onDestroyView();
    }

    @Override
    protected void onFooterSecondButtonClicked() {
        // The second footer button adds a spec option.
        mPresenter.onAddSpecOptionButtonClicked();
    }

    @Override
    public void onSpecConfirmed() {
        // Called by the presenter once confirm is accepted, and runs the base class's confirm
        // handling.
        super.onConfirmButtonClicked();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSpecRv = mBinding.rvMainpostSpec;

        // Attaching before starting lets the presenter's first view calls reach this fragment, and
        // submitList already has the adapter built in onCreate.
        mPresenter.attachView(this);
        mPresenter.startPresenting();

        mSpecRv.setAdapter(mPostSpecListAdapter);
        mFooterSecondBtn.setText(getText(R.string.auc_mainpost_spec_norm_item_add));
        mSpecRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds bottom space by view type: type 1 rows get common_space_8, type 0 rows get
        // common_space_16, and other types get none.
        mSpecRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int type = parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(view));
                switch (type) {
                    case 1:
                        outRect.bottom = getResources().getDimensionPixelSize(R.dimen.common_space_8);
                        break;
                    case 0:
                        outRect.bottom = getResources().getDimensionPixelSize(R.dimen.common_space_16);
                        break;
                }
            }
        });
    }

    /**
     * Asks the base class for a two-button footer; onViewCreated labels the second button for
     * adding options.
     */
    @Override
    protected boolean isShowTwoButtonsFooter() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        // Smooth scrolling animates the target position into view.
        mSpecRv.smoothScrollToPosition(position);
    }

    @Override
    public void setAddSpecOptionButtonStatus(boolean isActivated) {
        // setActivated changes only the visual state, so clicks still reach the handlers.
        mFooterSecondBtn.setActivated(isActivated);
    }

    @Override
    public void setConfirmButtonStatus(boolean isActivated) {
        // Same activated-state rule applies to the confirm button.
        mFooterConfirmBtn.setActivated(isActivated);
    }

    @Override
    public void setTitle(@NonNull TextView titleTv) {
        titleTv.setText(R.string.auc_mainpost_spec_title);
    }

    @Override
    public void showBackDialog() {
        // Confirming closes the prompt and then this fragment; cancelling closes only the prompt.
        DialogueFactory.INSTANCE.newDialogueBuilderInstance(requireContext())
                .setTitle(getString(R.string.auc_mainpost_spec_back_dialog_title))
                .setPositiveButtonText(getString(R.string.auc_btn_confirm))
                .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                .setGroupActionButtonClickListener(new Dialogue.GroupActionButtonClickListener() {
                    @Override
                    public void onPositiveButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        PostSpecFragment.this.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralButtonClicked(Dialog dialog) {
                        // do nothing
                    }
                })
                .build().show(getChildFragmentManager(), TAG);
    }

    @Override
    public void showClearAllDialog() {
        // The positive button lets the presenter clear all options before the prompt closes.
        DialogueFactory.INSTANCE.newDialogueBuilderInstance(requireContext())
                .setTitle(getString(R.string.auc_mainpost_spec_clear_all_dialog_title))
                .setPositiveButtonText(getString(R.string.auc_btn_confirm))
                .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                .setGroupActionButtonClickListener(new Dialogue.GroupActionButtonClickListener() {
                    @Override
                    public void onPositiveButtonClicked(Dialog dialog) {
                        mPresenter.onClearAllSpecOptionConfirmed();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralButtonClicked(Dialog dialog) {
                        // do nothing
                    }
                })
                .build().show(getChildFragmentManager(), TAG);
    }

    @Override
    public void showEditModeDialog() {
        // Only a positive button is set, and it just closes the prompt.
        DialogueFactory.INSTANCE.newDialogueBuilderInstance(requireContext())
                .setTitle(getString(R.string.auc_mainpost_spec_edit_mode_dialog_title))
                .setPositiveButtonText(getString(R.string.auc_btn_i_know))
                .setGroupActionButtonClickListener(new Dialogue.GroupActionButtonClickListener() {
                    @Override
                    public void onPositiveButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(Dialog dialog) {
                        // do nothing
                    }

                    @Override
                    public void onNeutralButtonClicked(Dialog dialog) {
                        // do nothing
                    }
                })
                .build().show(getChildFragmentManager(), TAG);
    }

    @Override
    public void showToast(@StringRes int stringRes) {
        ToastUtils.showToast(stringRes);
    }

    @Override
    public void submitList(@NonNull List<? extends Object> data) {
        // The adapter is null when onCreate found no model, and the list is skipped in that case.
        if (mPostSpecListAdapter != null) {
            // The unchecked cast lets a list of any element type reach the adapter.
            mPostSpecListAdapter.submitList((List<Object>) data);
        }
    }
}
