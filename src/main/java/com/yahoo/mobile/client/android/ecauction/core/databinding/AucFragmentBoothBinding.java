/*
 * Wraps the booth screen layout in a typed holder. inflate builds auc_fragment_booth from
 * resources and hands its root to bind. bind looks up ten views by id below that root, and the
 * private constructor stores them in final fields along with the FrameLayout root. bind fails
 * fast, so a holder exists only when every one of the ten views was found. Callers can build an
 * instance only through inflate or bind.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucBoothInfoLayout;

public final class AucFragmentBoothBinding implements ViewBinding {
  /**
   * Set by casting the view handed to bind. A root of any other type throws ClassCastException,
   * but only after all ten lookups have succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbarBoothHeader;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FloatingActionButton fabChat;

  @NonNull
  public final AucBoothInfoLayout header;

  @NonNull
  public final TextView liveProfileButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout tabLayoutWrapper;

  @NonNull
  public final Guideline tabPercentGuideline;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so each public
   * field is set once and is never null.
   */
  private AucFragmentBoothBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appbarBoothHeader, @NonNull ComposeView composeView,
      @NonNull CoordinatorLayout coordinator, @NonNull FloatingActionButton fabChat,
      @NonNull AucBoothInfoLayout header, @NonNull TextView liveProfileButton,
      @NonNull TabLayout tabLayout, @NonNull ConstraintLayout tabLayoutWrapper,
      @NonNull Guideline tabPercentGuideline, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appbarBoothHeader = appbarBoothHeader;
    this.composeView = composeView;
    this.coordinator = coordinator;
    this.fabChat = fabChat;
    this.header = header;
    this.liveProfileButton = liveProfileButton;
    this.tabLayout = tabLayout;
    this.tabLayoutWrapper = tabLayoutWrapper;
    this.tabPercentGuideline = tabPercentGuideline;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBoothBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root is unparented and the caller must add
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the parent, if any, only supplies LayoutParams.
    // Attaching is done by hand below, so bind always receives the inflated root rather than the
    // parent; when attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.auc_fragment_booth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBoothBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Checks run in the order written, and the first null stops the block. For example, if
    // compose_view and fab_chat are both absent, only compose_view is reported. The block ends in
    // a return, so the code after it runs only through a break.
    missingId: {
      id = R.id.appbar_booth_header;
      AppBarLayout appbarBoothHeader = ViewBindings.findChildViewById(rootView, id);
      if (appbarBoothHeader == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.fab_chat;
      FloatingActionButton fabChat = ViewBindings.findChildViewById(rootView, id);
      if (fabChat == null) {
        break missingId;
      }

      id = R.id.header;
      AucBoothInfoLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.live_profile_button;
      TextView liveProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (liveProfileButton == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout_wrapper;
      ConstraintLayout tabLayoutWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutWrapper == null) {
        break missingId;
      }

      id = R.id.tab_percent_guideline;
      Guideline tabPercentGuideline = ViewBindings.findChildViewById(rootView, id);
      if (tabPercentGuideline == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new AucFragmentBoothBinding((FrameLayout) rootView, appbarBoothHeader, composeView,
          coordinator, fabChat, header, liveProfileButton, tabLayout, tabLayoutWrapper,
          tabPercentGuideline, viewPager);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message ends in
    // something like id/compose_view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and propagates out of inflate as well, since inflate returns
    // bind's result directly; a layout lacking any of the ten views fails here at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
