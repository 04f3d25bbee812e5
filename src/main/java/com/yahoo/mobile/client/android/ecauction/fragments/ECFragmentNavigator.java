package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.searchview.SearchViewController;
import com.yahoo.mobile.client.android.libs.ecmix.searchview.SearchViewControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarControllerKt;

/**
 * Opens and closes screens for the older fragments through the navigation controller of their
 * activity, the way the current screens do, and sets the activity's tab bar and notification
 * center item through its controllers. Without a controller (no activity, or one that has none)
 * nothing happens.
 */
final class ECFragmentNavigator {

    private ECFragmentNavigator() {
    }

    static void push(FragmentActivity activity, Fragment fragment) {
        NavigationController controller = activity == null ? null
                : NavigationControllerKt.findNavigationController(activity);
        if (controller != null) {
            NavigationControllerCompat.pushChildFragment(controller, fragment);
        }
    }

    /**
     * The old three-animation form: the current screen stays without an exit animation.
     */
    static void push(FragmentActivity activity, Fragment fragment, @AnimRes int enterAnim,
                     @AnimRes int popEnterAnim, @AnimRes int popExitAnim) {
        NavigationController controller = activity == null ? null
                : NavigationControllerKt.findNavigationController(activity);
        if (controller != null) {
            NavigationControllerCompat.pushChildFragment(controller, fragment, enterAnim, 0,
                    popEnterAnim, popExitAnim);
        }
    }

    static void pop(FragmentActivity activity) {
        NavigationController controller = activity == null ? null
                : NavigationControllerKt.findNavigationController(activity);
        if (controller != null) {
            NavigationControllerCompat.popFragment(controller);
        }
    }

    /**
     * Shows or hides the bottom tab bar (the old activity's navigation bar), without animation.
     */
    static void setTabBarVisible(FragmentActivity activity, boolean visible) {
        TabBarController controller = activity == null ? null
                : TabBarControllerKt.findTabBarController(activity);
        if (controller != null) {
            if (visible) {
                controller.showTabBar(false, null);
            } else {
                controller.hideTabBar(false, null);
            }
        }
    }

    static void setNotificationCenterMenuVisible(FragmentActivity activity, boolean visible) {
        SearchViewController controller = activity == null ? null
                : SearchViewControllerKt.findSearchViewController(activity);
        if (controller != null) {
            controller.setNotificationCenterMenuItemVisible(visible);
        }
    }

    /**
     * Whether the fragment hosting the current tab is resumed, so a pop can run right away.
     */
    static boolean isCurrentTabResumed(FragmentActivity activity) {
        NavigationController controller = activity == null ? null
                : NavigationControllerKt.findNavigationController(activity);
        Fragment tabFragment = controller == null ? null : controller.getCurrentTabFragment();
        return tabFragment != null && tabFragment.isResumed();
    }
}
