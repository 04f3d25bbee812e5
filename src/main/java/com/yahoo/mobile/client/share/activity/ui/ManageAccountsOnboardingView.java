/*
 * Shows a two-page tutorial dialog in a ViewPager: page 0 covers toggling an account and page 1
 * covers removing one, each page a child fragment built by the inner adapter. A page-change
 * listener keeps the two indicator views, the main button's label and the close button's
 * visibility in step with the current page. The main button moves from the first page to the
 * second, then dismisses the dialog. The host activity must implement
 * DialogInterface.OnDismissListener; it is captured on attach and told whenever the dialog is
 * cancelled or dismissed.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.activity.RemoveAccountOnboardingFragment;
import com.yahoo.mobile.client.share.activity.ToggleAccountOnboardingFragment;

/**
 * Displays an onboarding dialog for the Manage Accounts Activity.  
 *
 */
public class ManageAccountsOnboardingView extends DialogFragment {
    
    /**
     * Page indices shared by the adapter, the page-change listener and the button handler; the
     * adapter's count of 2 relies on these being 0 and 1.
     */
    protected static final int TOGGLE_ACCOUNT_VIEW_POSITION = 0, 
            REMOVE_ACCOUNT_VIEW_POSITION = 1;
    
    /**
     * Host activity, cast in onAttach; onCancel and onDismiss call it, so it is set once the
     * fragment is attached.
     */
    protected DialogInterface.OnDismissListener mDismissListener;
    
    protected ViewPager mViewPager;
    protected Button mButton;
    protected View mCloseButton;
    protected View mPageOneIndicator;
    protected View mPageTwoIndicator;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Precondition: the host activity must implement OnDismissListener, otherwise attaching
        // fails with a ClassCastException naming the activity.
        try {
            mDismissListener = (DialogInterface.OnDismissListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DialogInterface.OnDismissListener");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, 
            ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(
                R.layout.yahoo_account_manage_accounts_onboarding_layout, 
                container, false);
        
        AccountUtils.trackEventName("asdk_manage_account_tutorial_screen");
        
        mButton = (Button) view.findViewById(R.id.button);
        mCloseButton = view.findViewById(R.id.close_action);
        
        mPageOneIndicator = view.findViewById(R.id.pageOneIndicator);
        // The first indicator is selected by hand because ViewPager calls onPageSelected only when
        // the page changes, not for the starting page.
        mPageOneIndicator.setSelected(true);
        mPageTwoIndicator = view.findViewById(R.id.pageTwoIndicator);
        
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                // no-op
            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 change nothing; the adapter never produces them.
                switch(position) {
                    case TOGGLE_ACCOUNT_VIEW_POSITION:
                        mPageOneIndicator.setSelected(true);
                        mPageTwoIndicator.setSelected(false);
                        mButton.setText(getString(R.string.account_manage_accounts_toggle_acct_onboarding_button_text));
                        mCloseButton.setVisibility(View.VISIBLE);
                        break;
                    case REMOVE_ACCOUNT_VIEW_POSITION:
                        mPageTwoIndicator.setSelected(true);
                        mPageOneIndicator.setSelected(false);
                        mButton.setText(getString(R.string.account_manage_accounts_remove_acct_onboarding_button_text));
                        // INVISIBLE keeps the close button's space reserved while hiding it, so on
                        // the last page the main button is the visible way out.
                        mCloseButton.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // no-op
            }

        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-step flow: from the first page the button smooth-scrolls to the second; from
                // the second it closes the dialog, which reaches the host through onDismiss.
                if (mViewPager.getCurrentItem() == TOGGLE_ACCOUNT_VIEW_POSITION) {
                    mViewPager.setCurrentItem(REMOVE_ACCOUNT_VIEW_POSITION, true);
                } else {
                    dismiss();
                }
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The child fragment manager makes the page fragments belong to this dialog fragment
        // rather than to the activity.
        mViewPager.setAdapter(new OnboardingViewAdapter(getChildFragmentManager()));
        
        // Window features can only be requested before the window's content is set, so this call
        // has to stay in view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with the back key, also notifies the host listener, with the
        // same dialog as a dismissal.
        mDismissListener.onDismiss(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mDismissListener.onDismiss(dialog);
    }
    

    /**
     * Adapter for the view pager in the onboarding window
     * 
     */
    private class OnboardingViewAdapter extends FragmentPagerAdapter {
        public OnboardingViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child fragment manager has no fragment
            // yet for the position, so each page is created once per manager; any position besides
            // 0 and 1 throws.
            Fragment fragment;
            switch(position) {
                case TOGGLE_ACCOUNT_VIEW_POSITION: 
                    fragment = ToggleAccountOnboardingFragment.newInstance();
                    break;
                case REMOVE_ACCOUNT_VIEW_POSITION:
                    fragment = RemoveAccountOnboardingFragment.newInstance();
                    break;
                default: 
                    throw new IllegalArgumentException("Unexpected position");
            }
            return fragment;
        }
    }
}
