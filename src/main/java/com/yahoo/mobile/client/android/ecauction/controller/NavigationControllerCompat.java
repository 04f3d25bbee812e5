package com.yahoo.mobile.client.android.ecauction.controller;

import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationAnimationProvider;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;

/**
 * The short forms of {@link NavigationController#pushChildFragment} and
 * {@link NavigationController#popFragment} for Java callers, which do not see the Kotlin default
 * arguments: the missing arguments take the same defaults (the provider's animations, the
 * fragment's hash code as tag, replace mode, no state loss; pop not immediate, no tag).
 */
public final class NavigationControllerCompat {

    private NavigationControllerCompat() {
    }

    public static void pushChildFragment(NavigationController controller, Fragment childFragment) {
        NavigationAnimationProvider animations = NavigationAnimationProvider.INSTANCE;
        pushChildFragment(controller, childFragment, animations.getEnterAnimId(), animations.getExitAnimId(),
                animations.getPopEnterAnimId(), animations.getPopExitAnimId());
    }

    public static void pushChildFragment(NavigationController controller, Fragment childFragment,
                                         int enterAnimId, int exitAnimId) {
        pushChildFragment(controller, childFragment, enterAnimId, exitAnimId, R.anim.auc_pop_enter, R.anim.auc_pop_exit);
    }

    public static void pushChildFragment(NavigationController controller, Fragment childFragment,
                                         int enterAnimId, int exitAnimId, int popEnterAnimId, int popExitAnimId) {
        controller.pushChildFragment(childFragment, enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId,
                String.valueOf(childFragment.hashCode()), FragmentPushMode.Replace, false);
    }

    public static void popFragment(NavigationController controller) {
        controller.popFragment(false, null);
    }
}
