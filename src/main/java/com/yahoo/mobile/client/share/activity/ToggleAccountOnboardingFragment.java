/*
 * Onboarding page that grows an account row to 1.35 times its size over one second, then fades in
 * a second, disabled row over another second. The animation runs when the view is created and
 * again each time the page becomes visible; leaving the page puts both rows back to their starting
 * state so the sequence can replay.
 */
package com.yahoo.mobile.client.share.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.android.libs.account.R;

import java.util.concurrent.TimeUnit;

public class ToggleAccountOnboardingFragment extends Fragment {
    View disabledRow;
    View animatedRow;

    public static ToggleAccountOnboardingFragment newInstance() {
        return new ToggleAccountOnboardingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phoenix_toggle_account_onboarding_layout, container, false);
        disabledRow = v.findViewById(R.id.toggleAccountOnboardingAnimationDisabledRow);
        animatedRow = v.findViewById(R.id.toggleAccountOnboardingAnimationRow);
        startAnimation();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both rows stay null until onCreateView, and the visibility hint can arrive before it.
        if (disabledRow != null && animatedRow != null) {
            if (isVisibleToUser) {
                startAnimation();
            } else {
                // Disabled row hidden again and animated row back to normal size, the state the
                // animation starts from.
                disabledRow.setAlpha(0.0f);
                animatedRow.setScaleX(1.0f);
                animatedRow.setScaleY(1.0f);
            }
        }
    }

    protected void startAnimation() {
        animatedRow.animate().scaleX(1.35f).scaleY(1.35f)
                .setDuration(TimeUnit.SECONDS.toMillis(1))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        disabledRow.animate()
                                .alpha(1.0f)
                                .setDuration(TimeUnit.SECONDS.toMillis(1));
                    }
                });
    }

}
