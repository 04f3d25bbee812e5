/*
 * Adds Sto-specific hooks that an activity can expose on top of ECSuperController:
 * activity-result, drawer, heart-animation and notification controllers, each through a nullable
 * getter. The first three default getters forward to static methods in DefaultImpls, and the
 * notification getter returns null directly. DefaultImpls returns null for the Sto hooks and
 * passes the inherited ones on to ECSuperController.DefaultImpls. An implementer therefore
 * overrides only the getters it supports, and every other getter yields null or the inherited
 * default.
 */
package com.yahoo.mobile.client.android.ecstore.controller;

import com.yahoo.mobile.client.android.ecstore.controller.impl.StoDrawerController;
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController;
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController;
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.DeepLinkController;
import com.yahoo.mobile.client.android.libs.ecmix.handler.HandlerController;
import com.yahoo.mobile.client.android.libs.ecmix.intent.SwitchIntentController;
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.LifecycleDetector;
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionController;
import com.yahoo.mobile.client.android.libs.ecmix.live.PipController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.searchview.SearchViewController;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Controller interface, Users can get a controller from the activity
 * you want to use the controller. Must check null in case not implemented.
 */
public interface StoController extends ECSuperController {

    /**
     * Returns null through DefaultImpls unless the implementing activity overrides it with its own
     * controller.
     */
    @Nullable
    default StoActivityResultController getActivityResultController() {
        return DefaultImpls.getActivityResultController(this);
    }

    /**
     * Returns null by default; only an activity that overrides it supplies a drawer.
     */
    @Nullable
    default StoDrawerController getDrawerController() {
        return DefaultImpls.getDrawerController(this);
    }

    /**
     * Returns null by default, so callers that want the heart animation must handle its absence.
     */
    @Nullable
    default StoHeartAnimationController getHeartAnimationController() {
        return DefaultImpls.getHeartAnimationController(this);
    }

    /**
     * No activity hands out a notification controller unless it overrides this getter.
     */
    @Nullable
    default StoNotificationController getNotificationController() {
        return null;
    }

    /**
     * Static fallbacks that take the controller as $this so that the default bodies live in one
     * place. The three Sto getters ignore $this and return null.
     */
    public static final class DefaultImpls {

        @Nullable
        public static StoActivityResultController getActivityResultController(@NotNull StoController $this) {
            return null;
        }

        @Nullable
        public static StoDrawerController getDrawerController(@NotNull StoController $this) {
            return null;
        }

        @Nullable
        public static StoHeartAnimationController getHeartAnimationController(@NotNull StoController $this) {
            return null;
        }

        /**
         * This and each method below pass $this unchanged to ECSuperController.DefaultImpls, so
         * their result is whatever that shared default returns for this controller.
         */
        @Nullable
        public static ActionBarController getActionBarController(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getActionBarController($this);
        }

        @Nullable
        public static DeepLinkController getDeepLinkController(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getDeepLinkController($this);
        }

        @Nullable
        public static HandlerController getHandlerController(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getHandlerController($this);
        }

        @Nullable
        public static LifecycleDetector getLifecycleDetector(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getLifecycleDetector($this);
        }

        @Nullable
        public static LivePromotionController getLivePromotionController(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getLivePromotionController($this);
        }

        @Nullable
        public static NavigationController getNavigationController(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getNavigationController($this);
        }

        @Nullable
        public static PipController getPipController(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getPipController($this);
        }

        @Nullable
        public static SearchViewController getSearchViewController(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getSearchViewController($this);
        }

        @Nullable
        public static SwitchIntentController getSwitchIntentController(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getSwitchIntentController($this);
        }

        @Nullable
        public static TabBarController getTabBarController(@NotNull StoController $this) {
            return ECSuperController.DefaultImpls.getTabBarController($this);
        }
    }
}
