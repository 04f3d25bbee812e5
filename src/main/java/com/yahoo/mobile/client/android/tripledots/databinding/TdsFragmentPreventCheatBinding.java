/*
 * Inflates or wraps the prevent-cheat layout, whose root is a FrameLayout holding a
 * ConstraintLayout, a card, a rule title, a rule list, confirm and scroll-down buttons, a
 * constraint Group and a gradient view. Both inflate overloads end in bind. bind looks up the
 * eight children by ID in declared order and returns a binding only when all are present.
 * Otherwise it throws with the first absent ID.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_prevent_cheat layout.
 */
public final class TdsFragmentPreventCheatBinding implements ViewBinding {
  /**
   * Unlike most sibling bindings, the root here is a FrameLayout. getRoot and the cast in bind
   * both use that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is not the root itself. The lookup searches below rootView, so root_layout must be a
   * descendant of the FrameLayout, and getRoot never returns this view.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialButton tdsBtnConfirm;

  @NonNull
  public final MaterialButton tdsBtnScrollDown;

  @NonNull
  public final MaterialCardView tdsCardContainer;

  /**
   * Group is a ConstraintLayout helper that applies its visibility and elevation to the views it
   * references. Toggling this field therefore shows or hides that set together, and the members
   * are listed in the layout XML.
   */
  @NonNull
  public final Group tdsGroupScrollDown;

  @NonNull
  public final RecyclerView tdsRvRuleContent;

  @NonNull
  public final TextView tdsTvRuleTitle;

  /**
   * The field name is tdsVGradient, but its ID is tds_vgradient. Search for that ID form in the
   * XML.
   */
  @NonNull
  public final View tdsVGradient;

  private TdsFragmentPreventCheatBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout rootLayout, @NonNull MaterialButton tdsBtnConfirm, @NonNull MaterialButton tdsBtnScrollDown, @NonNull MaterialCardView tdsCardContainer, @NonNull Group tdsGroupScrollDown, @NonNull RecyclerView tdsRvRuleContent, @NonNull TextView tdsTvRuleTitle, @NonNull View tdsVGradient) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.tdsBtnConfirm = tdsBtnConfirm;
    this.tdsBtnScrollDown = tdsBtnScrollDown;
    this.tdsCardContainer = tdsCardContainer;
    this.tdsGroupScrollDown = tdsGroupScrollDown;
    this.tdsRvRuleContent = tdsRvRuleContent;
    this.tdsTvRuleTitle = tdsTvRuleTitle;
    this.tdsVGradient = tdsVGradient;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentPreventCheatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentPreventCheatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates unattached so the returned view is the layout root. A true attachToParent with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.tds_fragment_prevent_cheat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentPreventCheatBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, starting with root_layout. The id variable is set before
    // each search, so a break reports the first child that is absent.
    missingId: {
      id = R.id.root_layout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.tds_btn_confirm;
      MaterialButton tdsBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnConfirm == null) {
        break missingId;
      }

      id = R.id.tds_btn_scroll_down;
      MaterialButton tdsBtnScrollDown = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnScrollDown == null) {
        break missingId;
      }

      id = R.id.tds_card_container;
      MaterialCardView tdsCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsCardContainer == null) {
        break missingId;
      }

      id = R.id.tds_group_scroll_down;
      Group tdsGroupScrollDown = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupScrollDown == null) {
        break missingId;
      }

      id = R.id.tds_rv_rule_content;
      RecyclerView tdsRvRuleContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvRuleContent == null) {
        break missingId;
      }

      id = R.id.tds_tv_rule_title;
      TextView tdsTvRuleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvRuleTitle == null) {
        break missingId;
      }

      id = R.id.tds_vgradient;
      View tdsVGradient = ViewBindings.findChildViewById(rootView, id);
      if (tdsVGradient == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after every child was
      // found.
      return new TdsFragmentPreventCheatBinding((FrameLayout) rootView, rootLayout, tdsBtnConfirm, tdsBtnScrollDown, tdsCardContainer, tdsGroupScrollDown, tdsRvRuleContent, tdsTvRuleTitle, tdsVGradient);
    }
    // If tds_vgradient is absent, for example, the message ends with the package:id/tds_vgradient
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
