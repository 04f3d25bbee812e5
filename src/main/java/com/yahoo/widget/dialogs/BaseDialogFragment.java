/*
 * Provides shared lifecycle plumbing for the dialog fragments that extend it. onAttach stores the
 * host activity and its application context so subclasses can build views and read strings. An
 * orientation value travels through onCreate (restore, or portrait by default), onResume (read the
 * live configuration) and onSaveInstanceState (save the value read at resume).
 * isOrientationChanged compares these values. Helpers add the dialog with a state-loss-tolerant
 * commit and build a tappable link message view.
 */
package com.yahoo.widget.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yahoo.mobile.client.android.fuji.R;

/**
 * Base dialog fragment that keeps the attached activity, the application context
 * and tracks orientation changes across instance state saves.
 */

public class BaseDialogFragment extends DialogFragment {

    /**
     * Bundle key for the orientation read at the latest onResume; onCreate of the recreated
     * instance reads it back.
     */
    private static final String KEY_ORIENTATION = "orientation";
    /**
     * the application context
     */
    public Context mAppContext = null;

    /**
     * Set in onAttach; hyperlinkMessage builds its views on it, so that method relies on the
     * fragment being attached.
     */
    private Activity mActivity;
    /**
     * Orientation last recorded by isOrientationChanged, or the one restored in onCreate.
     */
    private int mOrientation;
    /**
     * Orientation read from the resources configuration in the latest onResume.
     */
    private int mCurrentOrientation;

    /**
     * construct a view group holding a clickable hyperlink text
     * 
     * @param supportingText to be displayed in SpannableString
     * 
     * @return ViewGroup containing the hyperlink text view
     */
    @NonNull
    protected ViewGroup hyperlinkMessage(@Nullable SpannableString supportingText) {
        LinearLayout container = new LinearLayout(mActivity);
        container.setOrientation(LinearLayout.VERTICAL);

        TextView hyperlink = new TextView(mActivity);
        hyperlink.setText(supportingText);
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Same margin on left, top and right; the bottom margin is zero.
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.fuji_alert_dialog_text_margin),
                getResources().getDimensionPixelSize(R.dimen.fuji_alert_dialog_text_margin),
                getResources().getDimensionPixelSize(R.dimen.fuji_alert_dialog_text_margin), 0);
        hyperlink.setLayoutParams(layoutParams);
        hyperlink.setTextColor(ContextCompat.getColor(mActivity, R.color.fuji_black));
        // COMPLEX_UNIT_PX because getDimension already returns pixels; passing the value as sp or
        // dp would scale it a second time.
        hyperlink.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fuji_alert_dialog_font_size));
        // LinkMovementMethod is what makes clickable spans in the text respond to taps; without it
        // the links are drawn but do nothing.
        hyperlink.setMovementMethod(LinkMovementMethod.getInstance());

        container.addView(hyperlink);
        return container;
    }

    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mAppContext = activity.getApplicationContext();
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved value is the orientation the previous instance saw at its last resume; a fresh
        // create has no saved state and assumes portrait.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ORIENTATION)) {
            mOrientation = savedInstanceState.getInt(KEY_ORIENTATION);
        } else {
            mOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        mCurrentOrientation = getResources().getConfiguration().orientation;

    }

    @Override
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current orientation rather than mOrientation, so after a rotation the new
        // instance restores the old orientation and its onResume reads the new one.
        outState.putInt(KEY_ORIENTATION, mCurrentOrientation);
    }

    /**
     * show a dialog allowing state loss
     * 
     * @param manager the fragment manager
     * @param tag the tag which identifies the dialog
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Unlike a plain commit, commitAllowingStateLoss does not throw when the host's state has
        // already been saved; the added dialog may then be missing after a restore.
        FragmentTransaction ft = manager.beginTransaction();

        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns whether the orientation differs from the one last recorded, then records the current
     * one. Two calls with no resume in between therefore give at most one true. Example: rotated
     * from portrait (1) to landscape (2), onCreate restores 1 and onResume reads 2. The first call
     * returns true and stores 2; the second returns false.
     */
    protected boolean isOrientationChanged() {
        boolean orientationChanged = (mOrientation != mCurrentOrientation);
        mOrientation = mCurrentOrientation;
        return orientationChanged;
    }
}
