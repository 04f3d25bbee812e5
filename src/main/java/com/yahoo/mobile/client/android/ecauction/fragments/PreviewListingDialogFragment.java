/*
 * Shows chat listing messages as a horizontally paged carousel inside a modal dialog, with a
 * blurred copy of the parent fragment's view behind it. A presenter built in onCreate from the
 * arguments calls back through PreviewListingView. initPreviewListing creates the adapter and sets
 * the starting scroll, and onFinishLoadPreviousData and onFinishLoadFollowingData grow the list at
 * either end. An item decoration pads each card and widens the outer edge of the first or last
 * card while the adapter reports more data in that direction. The first visible position and its
 * pixel offset are saved in onDestroyView so a recreated view scrolls back to the same card.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem;
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper;
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.adapters.PreviewListingAdapter;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPreviewListingBinding;
import com.yahoo.mobile.client.android.ecauction.presenter.PreviewListingPresenter;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.PreviewListingView;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage;
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class PreviewListingDialogFragment extends ECModalDialogFragment implements PreviewListingView {

    private static final String TAG = PreviewListingDialogFragment.class.getSimpleName();

    private AucAddToCartHelper mAddToCartHelper;

    private static final String ARG_INIT_LISTING_MESSAGE = "ARG_INIT_LISTING_MESSAGE";
    private static final String ARG_CHAT_ID = "ARG_CHAT_ID";
    private static final String ARG_CREATE_TIME = "ARG_CREATE_TIME";

    RecyclerView mListingRv;
    ImageView mCloseIv;
    ImageView mBlurIv;

    private PreviewListingPresenter mPresenter;
    private PreviewListingAdapter mAdapter;
    private PagerSnapHelper mSnapHelper;
    /**
     * Gap on each side of a card, read from common_space_8 in setDecoration; it is also handed to
     * the adapter when initPreviewListing builds it.
     */
    private int mDecorationWidth;
    /**
     * Wider gap used on the outer side of the first or last card while more data can load that
     * way; it is also the basis of the first scroll offset.
     */
    private int mDecorationSideWidth;
    /**
     * Integer.MIN_VALUE means no position has been saved yet, so initPreviewListing scrolls to the
     * first listing instead of restoring one.
     */
    private int mPreviousItemIndex = Integer.MIN_VALUE;
    /**
     * Left edge of the saved card measured from the list's left padding, captured in
     * onDestroyView.
     */
    private int mPreviousItemViewOffset;

    /**
     * Packs the message, chat id and creation time into the arguments so they survive fragment
     * recreation; onCreate reads them back to build the presenter.
     */
    public static PreviewListingDialogFragment newInstance(@NonNull TDSMessage tdsMessage,
                                                           @NonNull String chatId,
                                                           long createTimeStamp) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_INIT_LISTING_MESSAGE, tdsMessage);
        args.putString(ARG_CHAT_ID, chatId);
        args.putLong(ARG_CREATE_TIME, createTimeStamp);

        PreviewListingDialogFragment fragment = new PreviewListingDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private AucFragmentPreviewListingBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments from newInstance are required: without them mPresenter stays null, yet
        // onViewCreated, onStart and onPause all call it.
        if (getArguments() != null) {
            mPresenter = new PreviewListingPresenter(
                    (TDSMessage) getArguments().getParcelable(ARG_INIT_LISTING_MESSAGE),
                    getArguments().getString(ARG_CHAT_ID),
                    getArguments().getLong(ARG_CREATE_TIME)
            );
        }
        // Created once per fragment instance, so it outlives any one view; onDestroyView detaches
        // it from the old RecyclerView and onViewCreated attaches it to the new one.
        mSnapHelper = new PagerSnapHelper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = AucFragmentPreviewListingBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mListingRv = mBinding.rvPreviewListing;
        mCloseIv = mBinding.ivPreviewListingClose;
        mBlurIv = mBinding.ivPreviewListingBlur;

        // The blur copies the parent fragment's view into mBlurIv, so it runs only when there is a
        // parent. Errors are logged to Flurry instead of crashing the dialog, and the subscription
        // joins compositeDisposable.
        if (getParentFragment() != null) {
            compositeDisposable.add(Completable.fromAction(this::blurBackground)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> {
                            },
                            throwable -> FlurryTracker.logCatchedException(throwable, TAG, "Blurry blur background crashed")
                    ));
        }
        mSnapHelper.attachToRecyclerView(mListingRv);
        // Widths are read before attachView, so mDecorationWidth is already set when
        // initPreviewListing passes it to a new adapter.
        setDecoration();
        mPresenter.attachView(this);
        // The close button dismisses while allowing state loss, so closing still works after the
        // host has saved its state.
        FastClickUtils.fastClicks(mCloseIv)
                .subscribe(this::dismissOnClose);
    }

    @Override
    public void onDestroyView() {
        // Saves the first visible position and its offset for restoreScrollPosition. For example,
        // a card whose left edge is at 40px in a list with 16px of left padding is saved with an
        // offset of 24.
        mPreviousItemIndex = ((LinearLayoutManager)mListingRv.getLayoutManager()).findFirstVisibleItemPosition();
        View firstChild = mListingRv.getLayoutManager().findViewByPosition(mPreviousItemIndex);
        mPreviousItemViewOffset = firstChild == null ? 0 : firstChild.getLeft() - mListingRv.getPaddingLeft();
        // The adapter and binding are dropped so nothing holds the destroyed views;
        // initPreviewListing builds a fresh adapter for the next view.
        mPresenter.detachView();
        mAdapter = null;
        mSnapHelper.attachToRecyclerView(null);
        mBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter runs from onStart and is stopped in onPause.
        mPresenter.startPresenting();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stopPresenting();
    }

    @Override
    public void stopAppending() {
        mAdapter.stopAppending();
    }

    @Override
    public void stopInsertBegin() {
        mAdapter.stopInsertBegin();
    }

    @Override
    public void onFinishLoadPreviousData(int itemSize, boolean hasMore) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListingRv.getLayoutManager();
        // Older items were inserted at the front, so the target position moves forward by
        // itemSize. For example, with position 0 first visible and 5 new items, positionToStay is
        // 6. The offset, side margin minus decoration width, matches the one used by
        // scrollToFirstItem.
        int positionToStay = layoutManager.findFirstVisibleItemPosition() + 1 + itemSize;
        int space = getResources().getDimensionPixelOffset(R.dimen.auc_chat_preview_listing_item_margin_side) - mDecorationWidth;
        // When no older data remains, the snap helper is detached around the jump and reattached
        // after it, and the adapter is told to stop inserting at the front before the position is
        // set.
        if (!hasMore) {
            mSnapHelper.attachToRecyclerView(null);
            stopInsertBegin();
            layoutManager.scrollToPositionWithOffset(positionToStay, space);
            mAdapter.onPreviousDataReady();
            mSnapHelper.attachToRecyclerView(mListingRv);
        } else {
            // While more older data remains, the whole data set is refreshed before the same jump,
            // instead of notifying a range.
            mAdapter.notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(positionToStay, space);
            mAdapter.onPreviousDataReady();
        }
    }

    @Override
    public void onFinishLoadFollowingData(int itemSize, boolean hasMore) {
        // The inserted range starts at getItemCount() - 1. For example, with a count of 10 and 3
        // new items, positions 9 to 11 are announced.
        mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - 1, itemSize);
        mAdapter.onFollowingDataReady();
        if (!hasMore) {
            stopAppending();
        }
    }

    @Override
    public void initPreviewListing(List<TDSMessageContentListing> listings) {
        // Reuses the adapter if this runs again on the same view. It is null after onDestroyView,
        // so a recreated view gets a new adapter over the given listings.
        if (mAdapter == null) {
            mAdapter = new PreviewListingAdapter(mPresenter, listings, mPresenter, mDecorationWidth);
        }
        if (mListingRv.getAdapter() == null) {
            mListingRv.setAdapter(mAdapter);
        }
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mListingRv.getLayoutManager();
        // Both scrolls are posted so they run after the adapter is set. A first display goes to
        // the first listing; a recreated view restores the saved card.
        if (mPreviousItemIndex == Integer.MIN_VALUE) {
            mListingRv.post(() -> scrollToFirstItem(layoutManager));
        } else {
            mSnapHelper.attachToRecyclerView(mListingRv);
            mListingRv.post(() -> restoreScrollPosition(layoutManager));
        }
    }

    @Override
    public void showToast(@StringRes int resId) {
        ToastUtils.showToast(resId);
    }

    /**
     * Left empty, so this dialog sets no window background of its own.
     */
    @Override
    protected void setWindowBackground() {

    }

    private void dismissOnClose(Object object) throws Exception {
        dismissAllowingStateLoss();
    }

    private void scrollToFirstItem(LinearLayoutManager layoutManager) {
        // Scrolls to position 1 with an offset of side width minus decoration width. For example,
        // a side width of 40 and a decoration of 8 start the card 32px in.
        layoutManager.scrollToPositionWithOffset(1, mDecorationSideWidth - mDecorationWidth);
    }

    private void restoreScrollPosition(LinearLayoutManager layoutManager) {
        // Uses the saved offset minus twice the decoration width. For example, a saved offset of
        // 24 and a decoration of 8 give 8.
        layoutManager.scrollToPositionWithOffset(mPreviousItemIndex, mPreviousItemViewOffset - mDecorationWidth * 2);
    }

    private void blurBackground() throws Exception {
        // getParentFragment() was checked before this was scheduled, and the call runs on the main
        // thread.
        ViewUtils.INSTANCE.showBlurEffectInImageView(
                getContext(),
                getParentFragment().getView(),
                mBlurIv
        );
    }

    /**
     * Pushes f as a child fragment on the activity's navigation controller. It does nothing when
     * the fragment has no activity or no controller is found.
     */
    public void showFragment(androidx.fragment.app.Fragment f) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
            if (navigationController != null) {
                NavigationControllerCompat.pushChildFragment(navigationController, f);
            }
        }
    }

    @Override
    public void onBuyNowButtonClick(@NonNull AucListingItem listingItem, @Nullable String sellerScreenName) {
        // The helper is created on the first Buy Now click and reused; in BUY_NOW mode it either
        // opens the spec chooser or adds to the cart directly.
        if (mAddToCartHelper == null) {
            mAddToCartHelper = new AucAddToCartHelper(this);
        }
        mAddToCartHelper.showSpecChooserPanelOrAddToCartDirectly(listingItem, sellerScreenName, AucSpecChooserView.ActionType.BUY_NOW);
    }

    @Override
    public void showFragment(AucFragment f) {
        // The cast selects the Fragment overload. Without it, Java would pick this more specific
        // AucFragment overload and call itself again.
        showFragment((androidx.fragment.app.Fragment) f);
    }

    public void showFragment(androidx.fragment.app.DialogFragment dialog) {
        // Dialogs go into this dialog's child fragment manager, tagged with their hash code.
        dialog.show(getChildFragmentManager(), String.valueOf(dialog.hashCode()));
    }

    @Override
    public void showFragment(AucModalDialogFragment dialog) {
        // The cast selects the DialogFragment overload, not this one, so the call does not
        // recurse.
        showFragment((androidx.fragment.app.DialogFragment) dialog);
    }

    private void setDecoration() {
        mDecorationWidth = getResources().getDimensionPixelSize(R.dimen.common_space_8);
        mDecorationSideWidth = getResources().getDimensionPixelOffset(R.dimen.auc_chat_preview_listing_item_margin_side);
        mListingRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets stay zero until an adapter exists.
                if (mAdapter == null) {
                    return;
                }
                int adapterPosition = parent.getChildAdapterPosition(view);
                // Each card gets mDecorationWidth on both sides. The last card's right and the
                // first card's left become the side width while more data can load that way, and 0
                // once that end is reached. A single card goes through both checks.
                outRect.left = mDecorationWidth;
                outRect.right = mDecorationWidth;
                int lastItemIndex = mAdapter.getItemCount() - 1;
                if (adapterPosition == lastItemIndex) {
                    if (mAdapter.hasMoreFollowingData()) {
                        outRect.right = mDecorationSideWidth;
                    } else {
                        outRect.right = 0;
                    }

                }
                if (adapterPosition == 0) {
                    if (mAdapter.hasMorePreviousData()) {
                        outRect.left = mDecorationSideWidth;
                    } else {
                        outRect.left = 0;
                    }
                }
            }
        });
    }
}
