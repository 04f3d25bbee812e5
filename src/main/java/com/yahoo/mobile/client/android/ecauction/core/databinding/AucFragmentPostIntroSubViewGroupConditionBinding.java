/*
 * Binds the item-condition sub-view layout, a LinearLayout root holding two RadioButtons, a
 * RadioGroup and a label. inflate loads the layout and hands its root to bind. bind looks up all
 * four children by id, first each button, then the group, then the label, and returns the binding
 * or throws, naming the first id not found.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView;

public final class AucFragmentPostIntroSubViewGroupConditionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbPostIntroConditionNew;

  @NonNull
  public final RadioButton rbPostIntroConditionSecondHand;

  @NonNull
  public final RadioGroup rgPostIntroCondition;

  @NonNull
  public final AsteriskLabelTextView tvPostIntroCondition;

  private AucFragmentPostIntroSubViewGroupConditionBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbPostIntroConditionNew,
      @NonNull RadioButton rbPostIntroConditionSecondHand,
      @NonNull RadioGroup rgPostIntroCondition, @NonNull AsteriskLabelTextView tvPostIntroCondition) {
    this.rootView = rootView;
    this.rbPostIntroConditionNew = rbPostIntroConditionNew;
    this.rbPostIntroConditionSecondHand = rbPostIntroConditionSecondHand;
    this.rgPostIntroCondition = rgPostIntroCondition;
    this.tvPostIntroCondition = tvPostIntroCondition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupConditionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupConditionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that the inflater returns the layout root for bind. Attaching is then
    // done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_post_intro_sub_view_group_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupConditionBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      // The lookup searches below the root, not only its direct children, so each button is found
      // wherever it sits in the hierarchy.
      id = R.id.rb_post_intro_condition_new;
      RadioButton rbPostIntroConditionNew = ViewBindings.findChildViewById(rootView, id);
      if (rbPostIntroConditionNew == null) {
        break missingId;
      }

      id = R.id.rb_post_intro_condition_second_hand;
      RadioButton rbPostIntroConditionSecondHand = ViewBindings.findChildViewById(rootView, id);
      if (rbPostIntroConditionSecondHand == null) {
        break missingId;
      }

      // The group and the buttons are bound as separate fields; bind does not check how they
      // relate to each other.
      id = R.id.rg_post_intro_condition;
      RadioGroup rgPostIntroCondition = ViewBindings.findChildViewById(rootView, id);
      if (rgPostIntroCondition == null) {
        break missingId;
      }

      id = R.id.tv_post_intro_condition;
      AsteriskLabelTextView tvPostIntroCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvPostIntroCondition == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs last, after all four lookups succeed.
      return new AucFragmentPostIntroSubViewGroupConditionBinding((LinearLayout) rootView,
          rbPostIntroConditionNew, rbPostIntroConditionSecondHand, rgPostIntroCondition,
          tvPostIntroCondition);
    }
    // Example: with both buttons present and rg_post_intro_condition missing, id stays at
    // R.id.rg_post_intro_condition, the label is never looked up, and the message names the group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
