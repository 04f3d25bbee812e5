/*
 * Binds the shopping guide layout, a CoordinatorLayout with an app bar, a toolbar, a scroll view
 * and text sections, to typed final fields. Both inflate overloads end in bind, which checks nine
 * required children in a fixed order. bind throws a NullPointerException naming the first missing
 * child. One field, mainFlagshipContent, is not looked up: bind takes it from the root by cast, so
 * it and getRoot return the same view. A returned binding therefore has all eleven references
 * non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentEcproductitemShoppingGuideBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutNotesContainer;

  /**
   * This is the same object as rootView. bind fills it by casting the root rather than by a child
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout mainFlagshipContent;

  @NonNull
  public final ScrollView storeInfoContentScrollview;

  @NonNull
  public final TextView textMustKnow;

  /**
   * Typed as a plain View because bind applies no cast to it, so any view type with this id is
   * accepted.
   */
  @NonNull
  public final View textMustKnowInfoSpace;

  @NonNull
  public final TextView textMustKnowTopAdditionInfo;

  @NonNull
  public final TextView textShoppingExplanation;

  @NonNull
  public final MaterialToolbar toolbar;

  private ShpFragmentEcproductitemShoppingGuideBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull LinearLayout layoutContainer,
      @NonNull LinearLayout layoutNotesContainer, @NonNull CoordinatorLayout mainFlagshipContent,
      @NonNull ScrollView storeInfoContentScrollview, @NonNull TextView textMustKnow,
      @NonNull View textMustKnowInfoSpace, @NonNull TextView textMustKnowTopAdditionInfo,
      @NonNull TextView textShoppingExplanation, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.layoutContainer = layoutContainer;
    this.layoutNotesContainer = layoutNotesContainer;
    this.mainFlagshipContent = mainFlagshipContent;
    this.storeInfoContentScrollview = storeInfoContentScrollview;
    this.textMustKnow = textMustKnow;
    this.textMustKnowInfoSpace = textMustKnowInfoSpace;
    this.textMustKnowTopAdditionInfo = textMustKnowTopAdditionInfo;
    this.textShoppingExplanation = textShoppingExplanation;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. The caller adds getRoot to a hierarchy later.
   */
  @NonNull
  public static ShpFragmentEcproductitemShoppingGuideBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentEcproductitemShoppingGuideBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the layout's own CoordinatorLayout root is returned rather
    // than parent. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.shp_fragment_ecproductitem_shopping_guide, parent, false);
    // Attaching by hand keeps root as the view to bind. Passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentEcproductitemShoppingGuideBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.layout_container;
      LinearLayout layoutContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_notes_container;
      LinearLayout layoutNotesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutNotesContainer == null) {
        break missingId;
      }

      // Cast rather than looked up: findChildViewById searches only below the root, so the root
      // itself is taken directly and gets no missing-view check. A root that is not a
      // CoordinatorLayout throws ClassCastException here, before the remaining lookups run.
      CoordinatorLayout mainFlagshipContent = (CoordinatorLayout) rootView;

      id = R.id.store_info_content_scrollview;
      ScrollView storeInfoContentScrollview = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContentScrollview == null) {
        break missingId;
      }

      id = R.id.text_must_know;
      TextView textMustKnow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMustKnow == null) {
        break missingId;
      }

      id = R.id.text_must_know_info_space;
      // No cast is applied, matching the plain View field type.
      View textMustKnowInfoSpace = ViewBindings.findChildViewById(rootView, id);
      if (textMustKnowInfoSpace == null) {
        break missingId;
      }

      id = R.id.text_must_know_top_addition_info;
      TextView textMustKnowTopAdditionInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMustKnowTopAdditionInfo == null) {
        break missingId;
      }

      id = R.id.text_shopping_explanation;
      TextView textShoppingExplanation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textShoppingExplanation == null) {
        break missingId;
      }

      // toolbar is checked last. If both the app bar and the toolbar are missing, the message
      // names only appbar.
      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast again here. The same cast already succeeded above, so this one cannot
      // fail.
      return new ShpFragmentEcproductitemShoppingGuideBinding((CoordinatorLayout) rootView, appbar,
          layoutContainer, layoutNotesContainer, mainFlagshipContent, storeInfoContentScrollview,
          textMustKnow, textMustKnowInfoSpace, textMustKnowTopAdditionInfo, textShoppingExplanation,
          toolbar);
    }
    // For example, a missing toolbar gives a message ending in id/toolbar, the package:type/entry
    // form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
