/*
 * Plays a looping welcome video behind a footer that offers login, skip or go, depending on
 * whether the user is signed in, and leaves the screen by popping it from the activity's
 * navigation controller. onViewCreated binds the views, prepares the video and restores two flags
 * from saved state. onResume then updates the buttons, carries out any pop that was deferred,
 * resumes the video at the saved position and leaves if a sign-up flow has finished with the user
 * logged in. Every exit path goes through headToMainFeedFragment, which pops at once when the
 * current tab fragment is resumed and otherwise sets mIsTendPopToMainFeed so onResume pops later.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;

import android.content.ContentResolver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecauction.account.AccountStatusListener;
import com.yahoo.mobile.client.android.ecauction.controller.AucProgressDialogController;
import com.yahoo.mobile.client.android.ecauction.controller.AucProgressDialogControllerKtKt;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveWelcomeBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.AspectRatioVideoView;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;

public class ECLiveWelcomeFragment extends ECBaseFragment implements View.OnClickListener {

  private static final String TAG = ECLiveWelcomeFragment.class.getSimpleName();

  /**
   * Set when a pop was requested while the current tab fragment was not resumed; onResume performs
   * the pop once the fragment is valid.
   */
  private boolean mIsTendPopToMainFeed = false;
  private boolean mIsFromSignUpFlow = false;
  private static final String KEY_TEND_POP_TO_MAIN_FEED = "isTendPopToMainFeed";
  private static final String KEY_FROM_SIGN_UP_FLOW = "isFromSignUpFlow";

  /**
   * Playback position in milliseconds captured in onPause; zero means onResume starts without
   * seeking.
   */
  private int mVideoPosition = 0;

  AspectRatioVideoView mVideo;
  Button mLoginBtn;
  Button mGoBtn;
  Button mSkipBtn;
  ConstraintLayout mFooter;
  private AucFragmentLiveWelcomeBinding mBinding;

  /**
   * Listener registered by startLogin, kept so onDestroy can unregister it from the account
   * manager.
   */
  private AccountStatusListener mAccountStatusListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The welcome screen is shown without the tab bar or action bar.
    setShowTab(false);
    hideActionbar();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mBinding = AucFragmentLiveWelcomeBinding.inflate(inflater, container, false);
    return mBinding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mVideo = mBinding.welcomeLiveVideo;
    mLoginBtn = mBinding.btnLogin;
    mGoBtn = mBinding.btnGoPicker;
    mSkipBtn = mBinding.btnSkip;
    mFooter = mBinding.footer;

    mLoginBtn.setOnClickListener(this);
    mGoBtn.setOnClickListener(this);
    mSkipBtn.setOnClickListener(this);

    showVideo();

    // With no saved state both flags keep their false defaults; a missing key also reads as false
    // because get returns null.
    if (savedInstanceState == null || savedInstanceState.isEmpty()) {
    } else {
      mIsTendPopToMainFeed =
        (savedInstanceState.get(KEY_TEND_POP_TO_MAIN_FEED) != null && savedInstanceState.getBoolean(KEY_TEND_POP_TO_MAIN_FEED));
      mIsFromSignUpFlow =
        (savedInstanceState.get(KEY_FROM_SIGN_UP_FLOW) != null && savedInstanceState.getBoolean(KEY_FROM_SIGN_UP_FLOW));
    }

    FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_TUTORIAL_1);
    mFooter.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.auc_live_welcome));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mAccountStatusListener != null) {
      // Unregistering stops a later login event from calling headToMainFeedFragment on a destroyed
      // fragment.
      ECAccountManager.Companion.getInstance().removeAccountLoginStatusListener(mAccountStatusListener);
      mAccountStatusListener = null;
    }

    // A null token clears every pending callback and message on this fragment's handler.
    getHandler().removeCallbacksAndMessages(null);
  }

  @Override
  public void onDestroyView() {
    // View references are dropped with the binding; onPause runs before this, so its use of mVideo
    // still sees a live view.
    mVideo = null;
    mLoginBtn = null;
    mGoBtn = null;
    mSkipBtn = null;
    mFooter = null;
    mBinding = null;
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
    // to save the current video position
    mVideoPosition = mVideo.getCurrentPosition();
    mVideo.pause();
  }

  @Override
  public void onResume() {
    super.onResume();
    checkUIState();
    // Completes a pop that headToMainFeedFragment deferred because the top fragment was not
    // resumed at the time.
    if (isFragmentValid() && mIsTendPopToMainFeed) {
      final FragmentActivity activity = getActivity();
      if (activity != null) {
        final NavigationController controller = NavigationControllerKt.findNavigationController(activity);
        if (controller != null) {
          NavigationControllerCompat.popFragment(controller);
        }
      }
    }

    // resume video
    if (mVideoPosition > 0) {
      // Seeking only for positions above zero avoids a needless seek on first display.
      mVideo.seekTo(mVideoPosition);
    }
    mVideo.start();

    // Runs after the video starts, so a finished sign-up with the user logged in leaves this
    // screen on resume.
    checkSignUpState();
  }

  private void checkSignUpState() {
    if (mIsFromSignUpFlow && ECAccountManager.Companion.getInstance().isLogin()) {
      headToMainFeedFragment();
    }
  }

  /**
   * Logged-in users see only the Go button; logged-out users see Login and Skip with Go hidden.
   */
  private void checkUIState() {
    if (getActivity() == null) {
      return;
    }

    if (ECAccountManager.Companion.getInstance().isLogin()) {
      mLoginBtn.setVisibility(View.GONE);
      mSkipBtn.setVisibility(View.GONE);
      mGoBtn.setVisibility(View.VISIBLE);
    } else {
      mLoginBtn.setVisibility(View.VISIBLE);
      mSkipBtn.setVisibility(View.VISIBLE);
      mGoBtn.setVisibility(View.GONE);
    }
  }

  @Override
  public String getTitle() {
    return TAG;
  }

  /**
   * this is about setting the video for the intro page.
   */
  private void showVideo() {
    Uri uri = Uri.parse(
      ContentResolver.SCHEME_ANDROID_RESOURCE +
        "://" + requireActivity().getPackageName() + "/" + R.raw.live_opening);

    mVideo.setVideoURI(uri);
    // Once prepared, the player scales the video to fill the view, cropping any overflow, and
    // loops it for as long as the screen is shown.
    mVideo.setOnPreparedListener(mp -> {
      mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
      mp.setLooping(true);
    });
  }

  @Override
  public void onClick(View v) {
    if (v == mLoginBtn) {
      startLogin();
    } else if (v == mSkipBtn) {
      headToMainFeedFragment();
    } else if (v == mGoBtn) {
      headToMainFeedFragment();
    }
  }

  /**
   * Back is handled like Skip and also marks first launch as done.
   */
  @Override
  public boolean onBackPressed() {
    headToMainFeedFragment();
    return false;
  }

  /**
   * Records that the first launch is over, then pops if the current tab fragment is resumed;
   * otherwise, with an activity present, it defers the pop through the flag and
   * appendToSaveInstance.
   */
  private void headToMainFeedFragment() {
    PreferenceUtils.setNotFirstTimeLaunch();
    final FragmentActivity activity = getActivity();
    if (activity != null) {
      final NavigationController controller = NavigationControllerKt.findNavigationController(activity);
      if (controller != null) {
        final Fragment topFragment = controller.getCurrentTabFragment();
        if (topFragment != null && topFragment.isResumed()) {
          NavigationControllerCompat.popFragment(controller);
          return;
        }
      }
      mIsTendPopToMainFeed = true;
      appendToSaveInstance();
    }
  }

  /**
   * Builds a bundle holding the pop flag as true and passes it to the current tab fragment's
   * onSaveInstanceState, if there is such a fragment.
   */
  private void appendToSaveInstance() {
    Bundle bundle = new Bundle();
    bundle.putBoolean(KEY_TEND_POP_TO_MAIN_FEED, true);
    final FragmentActivity activity = getActivity();
    if (activity != null) {
      final NavigationController controller = NavigationControllerKt.findNavigationController(activity);
      if (controller != null) {
        final Fragment topFragment = controller.getCurrentTabFragment();
        if (topFragment != null) {
          topFragment.onSaveInstanceState(bundle);
        }
      }
    }
  }

  public static ECLiveWelcomeFragment newInstance() {
    return new ECLiveWelcomeFragment();
  }

  /**
   * An already logged-in user goes straight on; otherwise a listener is registered with the login
   * request, so a successful login leaves this screen and a logout hides the activity's progress
   * bar.
   */
  private void startLogin() {
    if (ECAccountManager.Companion.getInstance().isLogin()) {
      headToMainFeedFragment();
      return;
    }

    final FragmentActivity activity = getActivity();
    if (activity != null) {
      mAccountStatusListener = new AccountStatusListener() {
        @Override
        public void onLoggedIn() {
          headToMainFeedFragment();
        }

        @Override
        public void onLoggedOut() {
          final AucProgressDialogController controller = AucProgressDialogControllerKtKt.findProgressDialogController(activity);
          if (controller != null) {
            controller.hideProgressBar();
          }
        }
      };
      ECAccountManager.Companion.getInstance().askUserLogin(activity, mAccountStatusListener);
    }
  }
}
