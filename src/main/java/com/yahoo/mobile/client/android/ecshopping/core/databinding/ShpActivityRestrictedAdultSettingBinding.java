/*
 * Binds the shp_activity_restricted_adult_setting layout, a ConstraintLayout root with a toolbar,
 * two buttons, three guidelines, a container and text views, plus an included layout. inflate
 * creates the layout and passes the root to bind, which looks up each child by ID in a fixed
 * order. The included layout is found as a plain View and then handed to
 * ShpLayoutLoadingViewBinding.bind, so its field holds a nested binding rather than a view. If any
 * lookup yields null, bind throws a NullPointerException naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpActivityRestrictedAdultSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnEnter;

  @NonNull
  public final MaterialButton btnLeave;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineTop;

  /**
   * This is a nested binding created inside bind from the include's root view. Reach the included
   * layout's own views through this object.
   */
  @NonNull
  public final ShpLayoutLoadingViewBinding includeLoadingViewLayout;

  @NonNull
  public final TextView r18Age;

  @NonNull
  public final TextView r18Announcement;

  /**
   * Unlike the root, this is a child found by ID, so it is a separate ConstraintLayout from
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout r18Container;

  @NonNull
  public final TextView r18Description;

  @NonNull
  public final MaterialToolbar toolbar;

  private ShpActivityRestrictedAdultSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEnter, @NonNull MaterialButton btnLeave,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull Guideline guidelineTop,
      @NonNull ShpLayoutLoadingViewBinding includeLoadingViewLayout, @NonNull TextView r18Age,
      @NonNull TextView r18Announcement, @NonNull ConstraintLayout r18Container,
      @NonNull TextView r18Description, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.btnLeave = btnLeave;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.guidelineTop = guidelineTop;
    this.includeLoadingViewLayout = includeLoadingViewLayout;
    this.r18Age = r18Age;
    this.r18Announcement = r18Announcement;
    this.r18Container = r18Container;
    this.r18Description = r18Description;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpActivityRestrictedAdultSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false: no parent layout params are
    // applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpActivityRestrictedAdultSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added below, so bind always gets the layout's own root. A
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.shp_activity_restricted_adult_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpActivityRestrictedAdultSettingBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID so a missing view can be named in the exception.
    int id;
    // Each null result breaks out of this labeled block and leaves id at the ID just tried. For
    // example, if btn_leave is missing, id equals R.id.btn_leave and the exception names it.
    // Because lookups run in this order, later IDs are not checked once one fails.
    missingId: {
      id = R.id.btn_enter;
      MaterialButton btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btn_leave;
      MaterialButton btnLeave = ViewBindings.findChildViewById(rootView, id);
      if (btnLeave == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.include_loading_view_layout;
      // Typed as a plain View because only the include's root is needed here. Its inner views are
      // resolved by the nested bind on the next line.
      View includeLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeLoadingViewLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so the nested binding is built even when a later view
      // such as r18_age turns out to be missing and the outer bind then throws.
      ShpLayoutLoadingViewBinding binding_includeLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(includeLoadingViewLayout);

      id = R.id.r18_age;
      TextView r18Age = ViewBindings.findChildViewById(rootView, id);
      if (r18Age == null) {
        break missingId;
      }

      id = R.id.r18_announcement;
      TextView r18Announcement = ViewBindings.findChildViewById(rootView, id);
      if (r18Announcement == null) {
        break missingId;
      }

      id = R.id.r18_container;
      ConstraintLayout r18Container = ViewBindings.findChildViewById(rootView, id);
      if (r18Container == null) {
        break missingId;
      }

      id = R.id.r18_description;
      TextView r18Description = ViewBindings.findChildViewById(rootView, id);
      if (r18Description == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout; another root type throws ClassCastException.
      return new ShpActivityRestrictedAdultSettingBinding((ConstraintLayout) rootView, btnEnter,
          btnLeave, guidelineEnd, guidelineStart, guidelineTop, binding_includeLoadingViewLayout,
          r18Age, r18Announcement, r18Container, r18Description, toolbar);
    }
    // This line is reached only through a break. The numeric id is turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
