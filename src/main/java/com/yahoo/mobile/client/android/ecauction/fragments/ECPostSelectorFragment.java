/*
 * Shows a modal chooser between going live and creating a listing; the two buttons bounce up into
 * place on open and slide down before closing. A tap on the background or a back press plays the
 * exit slide, which dismisses when it ends or is cancelled. The listing button asks the activity's
 * post controller to open the post screen and dismisses at once. The live button logs an event and
 * passes the host status to an optional LiveRegStatusCheckDelegate, and this class dismisses,
 * after a delay, only when that check reports an error. Each dismissal runs through the overridden
 * dismiss, which first resets the post controller's current tab.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.controller.AucPostController;
import com.yahoo.mobile.client.android.ecauction.controller.AucPostControllerKtKt;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostSelectorBinding;
import com.yahoo.mobile.client.android.ecauction.delegate.LiveRegStatusCheckDelegate;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils;

import kotlin.Unit;

public class ECPostSelectorFragment extends ECModalDialogFragment {

    /**
     * translationY keyframes in pixels: the buttons start 600 below, overshoot to 30 above, settle
     * through 15 and -5, and rest at 0 over 600 ms.
     */
    private static final float[] BUTTON_ENTER_ANIM_VALUE = { 600.0F, -30.0F, 15.0F, -5.0F, 0.0F };
    /**
     * The exit moves the buttons from rest to 600 pixels down in 150 ms.
     */
    private static final float[] BUTTON_EXIT_ANIM_VALUE = { 0.0F, 600.0F };
    private static final String ARGS_HOST_STATUS = "args_host_status";
    private static final int BUTTON_ENTER_ANIM_DURATION = 600;
    private static final int BUTTON_EXIT_ANIM_DURATION = 150;
    /**
     * Milliseconds between a failed live status check and dismissal.
     */
    private static final int DIALOG_DELAY_DISMISS_DURATION = 600;

    private AucFragmentPostSelectorBinding mBinding;
    ImageView mPostClose;
    Button mPostLiveBtn;
    Button mPostListingBtn;
    private String mHostStatus;
    /**
     * When no delegate is set, the live button only logs its event.
     */
    @Nullable
    private LiveRegStatusCheckDelegate mStatusCheckDelegate;

    public static ECPostSelectorFragment newInstance(final String hostStatus) {
        ECPostSelectorFragment fragment = new ECPostSelectorFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_HOST_STATUS, hostStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the host status stays null and is passed to the delegate unchanged.
        if (getArguments() != null) {
            mHostStatus = getArguments().getString(ARGS_HOST_STATUS);
        }
    }

    @NonNull
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        mBinding = AucFragmentPostSelectorBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The selector binding holds only its root, so the buttons are looked up by id.
        mPostLiveBtn = view.findViewById(R.id.btn_post_live);
        mPostListingBtn = view.findViewById(R.id.btn_post_listing);
        mPostClose = view.findViewById(R.id.iv_close);

        // The listener sits on the root view, so taps that the buttons do not consume fall through
        // to it and close the chooser.
        compositeDisposable.add(FastClickUtils.fastClicks(view).subscribe(this::onBackgroundClicked));
        compositeDisposable.add(FastClickUtils.fastClicks(mPostLiveBtn).subscribe(this::onLiveButtonClicked));
        compositeDisposable.add(FastClickUtils.fastClicks(mPostListingBtn).subscribe(this::onListingButtonClicked));

        AnimatorSet buttonAnim = new AnimatorSet();
        buttonAnim.playTogether(
                ObjectAnimator.ofFloat(mPostListingBtn, View.TRANSLATION_Y, BUTTON_ENTER_ANIM_VALUE)
                        .setDuration(BUTTON_ENTER_ANIM_DURATION),
                ObjectAnimator.ofFloat(mPostLiveBtn, View.TRANSLATION_Y, BUTTON_ENTER_ANIM_VALUE)
                        .setDuration(BUTTON_ENTER_ANIM_DURATION)
        );
        buttonAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        buttonAnim.start();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Back presses play the exit animation instead of the dialog's default cancel.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                exitWithAnim();
            }
        };
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is null when the fragment is not shown as a dialog, and the window styling
        // is skipped in that case.
        if (getDialog() != null) {
            WindowBackgroundUtils.setDark(
                    getDialog().getWindow(),
                    R.style.Animation_ECAuction_Window_PostSelectorDialogFragment,
                    R.color.auc_transparent_40_black);
        }
    }

    @Override
    public void onDestroyView() {
        mPostLiveBtn = null;
        mPostListingBtn = null;
        mPostClose = null;
        mBinding = null;
        super.onDestroyView();
    }

    public void setLiveRegStatusCheckDelegate(@Nullable final LiveRegStatusCheckDelegate delegate) {
        mStatusCheckDelegate = delegate;
    }

    @Override
    public void dismiss() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // If the activity has no post controller, the tab reset is skipped but the dialog
            // still closes.
            AucPostController postController = AucPostControllerKtKt.findPostController(fragmentActivity);
            if (postController != null) {
                // The current post controller has no post-tab visibility toggle; resetting the tab
                // is what remains.
                postController.resetCurrentTabFromPosting();
            }
        }
        super.dismiss();
    }

    private void onBackgroundClicked(final Object o) throws Exception {
        exitWithAnim();
    }

    private void onLiveButtonClicked(final Object o) throws Exception {
        FlurryTracker.logEvent("common_postlive_click", new ECEventParams().setCurrentScreenName());
        if (mStatusCheckDelegate != null) {
            // Only errors are routed back here; whatever the delegate does on success happens
            // outside this class.
            mStatusCheckDelegate.check(mHostStatus, this::onLiveStatusCheckError);
        }
    }

    private Unit onLiveStatusCheckError(final Throwable it) {
        delayDismiss();
        return null;
    }

    private void onListingButtonClicked(final Object o) throws Exception {
        AucPostController postController = null;
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            postController = AucPostControllerKtKt.findPostController(fragmentActivity);
            if (postController != null) {
                // Dismissal below happens whether or not a controller was found.
                postController.showPostFragmentOnPermissionGranted(null);
            }
        }
        dismiss();
    }

    private void exitWithAnim() {
        AnimatorSet buttonAnim = new AnimatorSet();
        buttonAnim.playTogether(
                ObjectAnimator.ofFloat(mPostListingBtn, View.TRANSLATION_Y, BUTTON_EXIT_ANIM_VALUE)
                        .setDuration(BUTTON_EXIT_ANIM_DURATION),
                ObjectAnimator.ofFloat(mPostLiveBtn, View.TRANSLATION_Y, BUTTON_EXIT_ANIM_VALUE)
                        .setDuration(BUTTON_EXIT_ANIM_DURATION)
        );
        buttonAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Dismissing on both end and cancel means an interrupted exit animation still closes the
        // chooser.
        buttonAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
                // no-op
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
                // no-op
            }
        });
        buttonAnim.start();
    }

    private void delayDismiss() {
        // Runs dismiss on the handler 600 ms later rather than at once.
        handler.postDelayed(this::dismiss, DIALOG_DELAY_DISMISS_DURATION);
    }
}
