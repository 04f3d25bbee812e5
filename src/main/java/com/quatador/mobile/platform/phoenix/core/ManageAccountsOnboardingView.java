/*
 * Shows a two-page onboarding dialog for the manage-accounts screen, one page about toggling
 * accounts and one about removing them. A ViewPager holds the pages, and a page-change listener
 * keeps the two indicator dots, the main button's text and the close button's visibility in step
 * with the current page. The main button moves from the first page to the second and dismisses
 * from the second. Cancel and dismiss are both forwarded to the listener from setDismissListener,
 * which must be set before the dialog is shown.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class ManageAccountsOnboardingView extends DialogFragment {
    ImageView pageOneIndicator;
    ImageView pageTwoIndicator;
    Button nextButton;
    ImageView closeButton;
    ViewPager viewPager;
    DialogInterface.OnDismissListener dismissListener;

    void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Forwards cancellation to the same listener used for dismissal.
     */
    @Override
    public void onCancel(DialogInterface icicle) {
        super.onCancel(icicle);
        dismissListener.onDismiss(icicle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logged each time the view is created.
        AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_tutorial_screen", null);

        View onboardingView = inflater.inflate(R.layout.phoenix_manage_accounts_onboarding_layout, container, false);

        nextButton = onboardingView.findViewById(R.id.button);
        closeButton = onboardingView.findViewById(R.id.close_action);

        pageOneIndicator = onboardingView.findViewById(R.id.pageOneIndicator);
        // Page one starts selected to match the pager's first page; the listener only fires on
        // later page changes.
        pageOneIndicator.setSelected(true);
        pageTwoIndicator = onboardingView.findViewById(R.id.pageTwoIndicator);

        viewPager = onboardingView.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        pageOneIndicator.setSelected(true);
                        pageTwoIndicator.setSelected(false);
                        nextButton.setText(getString(R.string.phoenix_manage_accounts_toggle_acct_onboarding_button_text));
                        closeButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        pageTwoIndicator.setSelected(true);
                        pageOneIndicator.setSelected(false);
                        nextButton.setText(getString(R.string.phoenix_manage_accounts_remove_acct_onboarding_button_text));
                        // Hidden on the last page, which leaves the main button as the way out.
                        closeButton.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                // On page 0 it animates to page 1; on page 1 the same button closes the dialog,
                // which reaches onDismiss.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1, true);
                } else {
                    dismiss();
                }
            }
        });

        CustomDialogHelper.setupBackgroundButtonStyle(nextButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                dismiss();
            }
        });

        viewPager.setAdapter(new ManageAccountsOnboardingView.OnboardingPagerAdapter(getChildFragmentManager()));

        // Window features must be requested before content is added to the window; onCreateView
        // runs before the fragment's view is placed in the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return onboardingView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }

    /**
     * Fixed two-page adapter; any position other than 0 or 1 throws.
     */
    private class OnboardingPagerAdapter extends FragmentPagerAdapter {
        public OnboardingPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return ToggleAccountOnboardingFragment.newInstance();
                case 1:
                    return RemoveAccountOnboardingFragment.newInstance();
            }
            throw new IllegalArgumentException("Unexpected position");
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
