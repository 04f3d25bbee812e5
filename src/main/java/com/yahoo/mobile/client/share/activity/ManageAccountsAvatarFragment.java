/*
 * Shows one account's avatar with a change indicator and a progress spinner. newInstance stores
 * the account's username; onStart looks the account up by it, loads the image after layout, and
 * sets alpha and accessibility text. Tapping the avatar of a logged-in account asks the host
 * activity, which must implement AvatarActionable, to change it, passing this fragment as the
 * listener. The started, done and cancelled callbacks then drive the spinner, alpha and indicator.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAvatarChangeListener;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.activity.ui.FujiProgressDrawable;
import com.yahoo.mobile.client.share.util.Util;

public class ManageAccountsAvatarFragment extends AccountBaseFragment implements View.OnClickListener,
        IAvatarChangeListener {

    /**
     * Argument keys; ARG_AVATAR holds the user GUID, while onStart reads only ARG_ACCOUNT_NAME.
     */
    public static final String ARG_AVATAR = "avatar";
    public static final String ARG_ACCOUNT_NAME = "account_name";

    /**
     * Alpha levels for a logged-out avatar, a logged-in avatar, and an avatar with an upload in
     * progress.
     */
    static final float INACTIVE_ACCOUNT_AVATAR_ALPHA = 0.5f;
    static final float ACTIVE_ACCOUNT_AVATAR_ALPHA = 1.0f;
    static final float UPDATE_AVATAR_IN_PROGRESS_ALPHA = 0.3f;
    private static final String TAG = "AvatarFragment";

    private Bundle mArgs;
    private IAccount mAccount;
    protected FujiProgressDrawable mFujiDrawable;
    private AvatarActionable mCallback;
    private ImageView mChangeAvatarIndicator;
    private ImageView mFujiSpinnerImageView;

    protected AccountManager mAccountManager;
    protected OrbImageView mImageView;
    private AccessibilityManager mAccessibilityManager;

    public interface AvatarActionable {
        void requestAvatarChange(IAvatarChangeListener listener);
    }

    public ManageAccountsAvatarFragment() {

    }

    public static ManageAccountsAvatarFragment newInstance(IAccount account) {
        Bundle args = new Bundle();
        args.putString(ARG_AVATAR, account.getUserGuid());
        args.putString(ARG_ACCOUNT_NAME, account.getUsername());
        ManageAccountsAvatarFragment fragment = new ManageAccountsAvatarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView, which runs after attach and checks whether accessibility is on.
        mAccessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // A host that does not implement AvatarActionable fails at attach with a message naming
        // the activity.
        try {
            mCallback = (AvatarActionable) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AvatarActionable");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.manage_accounts_avatar_fragment,
                container, false);
        mAccountManager =
                (AccountManager) AccountManager.getInstance(getActivity().getApplicationContext());
        mArgs = getArguments();

        //Get views from layout
        mImageView = (OrbImageView) view.findViewById(R.id.account_img_avatar);
        mImageView.setOnClickListener(this);

        mChangeAvatarIndicator = (ImageView) view.findViewById(R.id.account_change_avatar_indicator);
        // Posted so it runs after the view has been measured. Example: height 300 and width 200
        // give a bottom padding of (300 - 200) / 2 = 50 on the indicator.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view.getHeight() > view.getWidth()) {
                    mChangeAvatarIndicator.setPadding(0, 0, 0, (view.getHeight() - view.getWidth()) / 2);
                }
            }
        });
        mFujiSpinnerImageView = (ImageView) view.findViewById(R.id.account_change_avatar_spinner);
        mFujiDrawable = new FujiProgressDrawable(getActivity());
        mFujiSpinnerImageView.setImageDrawable(mFujiDrawable);
        if (mAccessibilityManager.isEnabled()) {
            view.setFocusableInTouchMode(true);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up again on every start, so a login state changed while stopped shows up.
        mAccount = mAccountManager.getAccount(mArgs.getString(ARG_ACCOUNT_NAME));
        setAvatar();

        updateChangeAvatarIndicatorVisibility();
        updateContentDesc();
        updateAttributes();

        // A spinner still visible here means an upload was running when the fragment stopped, so
        // the animation restarts and the avatar is dimmed again.
        if (mFujiSpinnerImageView.getVisibility() == View.VISIBLE && mFujiDrawable != null) {
            mFujiDrawable.start();
            mImageView.setAlpha(UPDATE_AVATAR_IN_PROGRESS_ALPHA);
        }
    }

    private void setAvatar() {
        // Waits for layout before loading, and removes itself on the first call so the load runs
        // once per setAvatar. The context check skips loading if the fragment has been detached by
        // then.
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final String userGuid = mAccount.getUserGuid();
                if (!Util.isNullOrEmpty(userGuid) && getContext() != null) {
                    mAccountManager.getImageLoader()
                    .loadImageInto(userGuid, mImageView);
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation but leaves the spinner visible, which lets onStart tell that the
        // upload is still pending.
        if (mFujiDrawable != null){
            mFujiDrawable.stop();
            mImageView.setAlpha(ACTIVE_ACCOUNT_AVATAR_ALPHA);
        }
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == R.id.account_img_avatar) {
            if (getActivity() != null) {
                // Only logged-in accounts may change their avatar; this fragment receives the
                // progress callbacks.
                if (shouldAllowAvatarUpdate()) {
                    mCallback.requestAvatarChange(this);
                } else {
                    mArgs.getString(ARG_ACCOUNT_NAME);
                }
            }
        }
    }

    /**
     * The result is the account's logged-in state alone.
     */
    private boolean shouldAllowAvatarUpdate() {
        String ySSOYid = mAccount.getYid();
        return mAccount.isLoggedIn();
    }

    private void updateAttributes () {
        if (!mAccount.isLoggedIn()) {
            mImageView.setAlpha(INACTIVE_ACCOUNT_AVATAR_ALPHA);
        } else {
            mImageView.setAlpha(ACTIVE_ACCOUNT_AVATAR_ALPHA);
        }
    }

    public void updateContentDesc () {

        final String displayName = AccountUtils.getDisplayName(mAccount);
        final String accountStateString = !mAccount.isLoggedIn()
                ? displayName + "," + mAppContext.getString(R.string.account_content_desc_logged_out)
                : displayName + "," + mAppContext.getString(R.string.account_content_desc_logged_in);
        final String ySSOYid = mAccount.getYid();

        //Update the content description for the avatar view based on the hosting activity
        if(getActivity() instanceof AccountInfoActivity) {
            mImageView.setContentDescription(getString(R.string.account_img_avatar));
        } else {
            mImageView.setContentDescription(accountStateString);
        }
    }

    public void updateChangeAvatarIndicatorVisibility() {
        if (shouldAllowAvatarUpdate()) {
            mChangeAvatarIndicator.setVisibility(View.VISIBLE);
        } else {
            mChangeAvatarIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUpdateAvatarDone(Bitmap bitmap) {
        // A null bitmap or a finishing or missing activity takes the cancelled path, which resets
        // the spinner and alpha without changing the image.
        if (bitmap != null && getActivity() != null && !getActivity().isFinishing()) {
            mImageView.setImageBitmap(bitmap);
            mFujiDrawable.stop();
            mImageView.setAlpha(ACTIVE_ACCOUNT_AVATAR_ALPHA);
            mFujiSpinnerImageView.setVisibility(View.GONE);
            updateChangeAvatarIndicatorVisibility();
        } else {
            onUpdateAvatarCancelled();
        }
    }

    @Override
    public void onUpdateAvatarCancelled() {
        mFujiDrawable.stop();
        mFujiSpinnerImageView.setVisibility(View.GONE);
        mImageView.setAlpha(ACTIVE_ACCOUNT_AVATAR_ALPHA);
        updateChangeAvatarIndicatorVisibility();
    }

    @Override
    public void onUpdateAvatarStarted() {
        mImageView.setAlpha(UPDATE_AVATAR_IN_PROGRESS_ALPHA);
        mChangeAvatarIndicator.setVisibility(View.INVISIBLE);
        mFujiSpinnerImageView.setVisibility(View.VISIBLE);
        mFujiDrawable.start();
    }

    /**
     * Recomputes the indicator, alpha and description from the current account, without reloading
     * the image or fetching the account again.
     */
    public void refreshAvatar() {
        updateChangeAvatarIndicatorVisibility();
        updateAttributes();
        updateContentDesc();
    }
}
