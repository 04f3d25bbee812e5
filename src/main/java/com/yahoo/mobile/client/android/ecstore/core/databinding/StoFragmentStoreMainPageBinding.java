/*
 * Binds the store main-page layout, whose root is a CoordinatorLayout. The fields cover the app
 * bar, coupon shortcut, chat button, banner image, a loading stub, tabs, a view pager and a
 * store-evaluation section. inflate produces the view tree, and bind resolves every field.
 * mainContent is the root itself. storeEvaluation is not a view but a nested binding, built from
 * the view found under store_evaluation. Any missing id aborts binding with an exception that
 * names it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.BaseViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreCouponShortcutLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;

public final class StoFragmentStoreMainPageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ECStoreCouponShortcutLayout couponShortcut;

  @NonNull
  public final FloatingActionButton fabChat;

  @NonNull
  public final StoImageView imgStoreBanner;

  @NonNull
  public final ViewStub loadingViewstub;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final StoStoreEvaluationBinding storeEvaluation;

  @NonNull
  public final FrameLayout storeEvaluationContainer;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final BaseViewPager viewPager;

  private StoFragmentStoreMainPageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ECStoreCouponShortcutLayout couponShortcut,
      @NonNull FloatingActionButton fabChat, @NonNull StoImageView imgStoreBanner,
      @NonNull ViewStub loadingViewstub, @NonNull CoordinatorLayout mainContent,
      @NonNull StoStoreEvaluationBinding storeEvaluation,
      @NonNull FrameLayout storeEvaluationContainer, @NonNull TabLayout tabs,
      @NonNull BaseViewPager viewPager) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.couponShortcut = couponShortcut;
    this.fabChat = fabChat;
    this.imgStoreBanner = imgStoreBanner;
    this.loadingViewstub = loadingViewstub;
    this.mainContent = mainContent;
    this.storeEvaluation = storeEvaluation;
    this.storeEvaluationContainer = storeEvaluationContainer;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentStoreMainPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentStoreMainPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, shapes the root's layout params. The root joins parent only through the
    // addView call that follows, which requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_store_main_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentStoreMainPageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and only the first failure is reported. For example, if both
    // tabs and view_pager are absent, id is R.id.tabs at the break, so the message names tabs.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.coupon_shortcut;
      ECStoreCouponShortcutLayout couponShortcut = rootView.findViewById(id);
      if (couponShortcut == null) {
        break missingId;
      }

      id = R.id.fab_chat;
      FloatingActionButton fabChat = rootView.findViewById(id);
      if (fabChat == null) {
        break missingId;
      }

      id = R.id.img_store_banner;
      StoImageView imgStoreBanner = rootView.findViewById(id);
      if (imgStoreBanner == null) {
        break missingId;
      }

      // findViewById finds a ViewStub only while the stub is still in the tree. Once the stub is
      // inflated it is replaced, so bind must run before that happens.
      id = R.id.loading_viewstub;
      ViewStub loadingViewstub = rootView.findViewById(id);
      if (loadingViewstub == null) {
        break missingId;
      }

      // The root is cast here without a lookup. mainContent and getRoot() return the same
      // CoordinatorLayout, and a root of another type throws ClassCastException.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.store_evaluation;
      View storeEvaluation = rootView.findViewById(id);
      if (storeEvaluation == null) {
        break missingId;
      }
      // The nested binding is created right after its view is found. The field then holds that
      // binding rather than the plain view, so callers go through storeEvaluation to reach the
      // evaluation section's own views.
      StoStoreEvaluationBinding binding_storeEvaluation = StoStoreEvaluationBinding.bind(storeEvaluation);

      id = R.id.store_evaluation_container;
      FrameLayout storeEvaluationContainer = rootView.findViewById(id);
      if (storeEvaluationContainer == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_pager;
      BaseViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The constructor receives the nested binding, not the raw store_evaluation view.
      return new StoFragmentStoreMainPageBinding((CoordinatorLayout) rootView, appbarLayout,
          couponShortcut, fabChat, imgStoreBanner, loadingViewstub, mainContent,
          binding_storeEvaluation, storeEvaluationContainer, tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
