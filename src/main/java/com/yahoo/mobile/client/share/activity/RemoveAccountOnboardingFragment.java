package com.yahoo.mobile.client.share.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.android.libs.account.R;

import java.util.concurrent.TimeUnit;

/**
 * Onboarding page: an account row slides out and fades away, as a removed account does.
 */
public class RemoveAccountOnboardingFragment extends Fragment {
    View animatedRow;

    public static RemoveAccountOnboardingFragment newInstance() {
        return new RemoveAccountOnboardingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phoenix_remove_account_onboarding_layout, container, false);
        animatedRow = v.findViewById(R.id.removeAccountOnboardingAnimationRow);
        startAnimation();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while the row is still null.
        if (animatedRow != null) {
            if (isVisibleToUser) {
                startAnimation();
            } else {
                // Back to the starting state, so the animation replays the next time.
                animatedRow.setTranslationX(0.0f);
                animatedRow.setAlpha(1.0f);
            }
        }
    }

    protected void startAnimation() {
        animatedRow.animate()
                .translationX(animatedRow.getWidth())
                .alpha(0.0f)
                .setStartDelay(TimeUnit.SECONDS.toMillis(1))
                .setDuration(TimeUnit.SECONDS.toMillis(1));
    }
}
