/*
 * Drives a screen that edits a post's spec options. It holds a PostSpecStore built from the
 * PostDataModel and pushes that store's adapter data and button states to an attached
 * PostSpecView. Button clicks and the list adapter's listener callbacks change the store, then
 * resubmit the list and refresh the footer buttons. Every view call is guarded by a null check,
 * but the store is used directly. stopPresenting drops the store, so any call that touches it must
 * come before that.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.adapters.PostSpecListAdapter;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.models.PostSpecStore;
import com.yahoo.mobile.client.android.ecauction.view.PostSpecView;

import java.util.List;

public class PostSpecPresenter
        implements Presenter<PostSpecView>,
        PostSpecListAdapter.PostSpecListener {

    /**
     * Limit on the number of spec options. With 24 options the add button stays enabled; after one
     * more it is disabled, and a click at exactly 25 shows the max-options toast.
     */
    private static final int MAX_OPTIONS = 25;

    /**
     * Created in the constructor and set to null by stopPresenting.
     */
    private PostSpecStore mStore;
    /**
     * Null until attachView and again after detachView.
     */
    private PostSpecView mView;

    public PostSpecPresenter(@NonNull PostDataModel model) {
        mStore = new PostSpecStore(model);
    }

    private boolean isImageEditMode() {
        return mStore.isSpecContainedImage();
    }

    /**
     * Update the add-option and confirm buttons' status from the current spec data
     */
    private void updateFooterButtonStatus() {
        if (mView != null) {
            // A null spec disables the add button, as does reaching MAX_OPTIONS.
            mView.setAddSpecOptionButtonStatus(mStore.getSpec() != null && mStore.getSpec().getOptions().size() < MAX_OPTIONS);
            mView.setConfirmButtonStatus(mStore.isSpecDataValid());
        }
    }

    @Override
    public void attachView(@NonNull PostSpecView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void startPresenting() {
        if (mView != null) {
            mView.submitList(mStore.getAdapterData());
            updateFooterButtonStatus();
        }
    }

    @Override
    public void stopPresenting() {
        mStore = null;
    }

    public void onAddSpecOptionButtonClicked() {
        // While the spec contains images, options can't be added or removed; the view shows a
        // dialog instead.
        if (isImageEditMode()) {
            if (mView != null) {
                mView.showEditModeDialog();
            }
        } else if (mStore.getSpec() != null && mStore.getSpec().getOptions().size() == MAX_OPTIONS) {
            if (mView != null) {
                mView.showToast(R.string.auc_mainpost_spec_toast_max_options);
            }
        } else {
            mStore.addSpecOption();
            updateFooterButtonStatus();
            if (mView != null) {
                List<Object> list = mStore.getAdapterData();
                mView.submitList(list);
                // The new option is the last row, so the list scrolls to index size - 1 to show
                // it.
                mView.scrollToPosition(list.size() - 1);
            }
        }
    }

    public void onConfirmButtonClicked() {
        if (mView != null) {
            // When this check fails, the list is resubmitted so that rows reflect the store's
            // updated error state.
            if (mStore.listDataErrorAndCheckValid()) {
                mView.onSpecConfirmed();
            } else {
                mView.submitList(mStore.getAdapterData());

                if (mStore.isOverMaxTotalQuantity()) {
                    mView.showToast(R.string.auc_mainpost_spec_toast_max_quantity);
                }
            }
        }
    }

    public void onBackPressed() {
        if (mView != null) {
            // An empty spec closes at once; otherwise the user confirms leaving through a dialog.
            if (mStore.isEmptyData()) {
                mView.dismiss();
            } else {
                mView.showBackDialog();
            }
        }
    }

    /**
     * Runs after the dialog opened by onClearAllSpecOption is confirmed.
     */
    public void onClearAllSpecOptionConfirmed() {
        mStore.clearAll();
        if (mView != null) {
            mView.clearAllSpec();
        }
    }

    @NonNull
    public PostDataModel getPostDataModel() {
        return mStore.getPostDataModel();
    }

    @Override
    public void onSpecNormTitleSet(@NonNull String title) {
        mStore.setNormTitle(title);
        // The title is always stored, but the list is redrawn only when a title error flag is
        // cleared by a non-empty title.
        if (mStore.isSpecTitleError() && !TextUtils.isEmpty(title)) {
            mStore.setSpecTitleError(false);
            if (mView != null) {
                mView.submitList(mStore.getAdapterData());
            }
        }
    }

    @Override
    public void onDataSetChange() {
        if (mView != null) {
            // The confirm button is refreshed on every change, while the list is resubmitted only
            // when the store reports changed option errors.
            if (mStore.isAnyErrorOptionsUpdated()) {
                mView.submitList(mStore.getAdapterData());
            }
            mView.setConfirmButtonStatus(mStore.isSpecDataValid());
        }
    }

    @Override
    public void onRemoveSpecOption(int adapterPosition) {
        if (isImageEditMode()) {
            if (mView != null) {
                mView.showEditModeDialog();
            }
        } else {
            // Adapter rows are offset by one from option indexes: adapter position 3 removes
            // option index 2.
            mStore.removeOption(adapterPosition - 1);
            if (mView != null) {
                mView.submitList(mStore.getAdapterData());
            }
            updateFooterButtonStatus();
        }
    }

    @Override
    public void onClearAllSpecOption() {
        if (mView != null) {
            mView.showClearAllDialog();
        }
    }
}
