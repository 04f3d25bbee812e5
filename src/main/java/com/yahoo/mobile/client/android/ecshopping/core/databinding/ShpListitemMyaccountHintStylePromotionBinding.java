/*
 * Maps the promotion hint list item onto typed fields. Its FrameLayout root holds an action
 * button, a close image and a message TextView. The inflate overloads route into bind, which looks
 * up these three children in order. bind returns a binding when all are present, and otherwise
 * throws a NullPointerException with the resource name of the first missing id. The public fields
 * are final, so listeners and text are set on the views themselves after binding.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemMyaccountHintStylePromotionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton hintAction;

  @NonNull
  public final AppCompatImageView hintClose;

  @NonNull
  public final TextView hintMessage;

  private ShpListitemMyaccountHintStylePromotionBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton hintAction, @NonNull AppCompatImageView hintClose,
      @NonNull TextView hintMessage) {
    this.rootView = rootView;
    this.hintAction = hintAction;
    this.hintClose = hintClose;
    this.hintMessage = hintMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: the root is left detached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ShpListitemMyaccountHintStylePromotionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMyaccountHintStylePromotionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the parent only supplies layout parameters;
    // the attach happens afterwards.
    View root = inflater.inflate(R.layout.shp_listitem_myaccount_hint_style_promotion, parent,
        false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMyaccountHintStylePromotionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The button is checked before the close image and the message. If hint_action and
      // hint_message are both missing, the error names hint_action.
      id = R.id.hint_action;
      AppCompatButton hintAction = ViewBindings.findChildViewById(rootView, id);
      if (hintAction == null) {
        break missingId;
      }

      id = R.id.hint_close;
      AppCompatImageView hintClose = ViewBindings.findChildViewById(rootView, id);
      if (hintClose == null) {
        break missingId;
      }

      id = R.id.hint_message;
      TextView hintMessage = ViewBindings.findChildViewById(rootView, id);
      if (hintMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a FrameLayout, even with all three
      // children found.
      return new ShpListitemMyaccountHintStylePromotionBinding((FrameLayout) rootView, hintAction,
          hintClose, hintMessage);
    }
    // Converts the recorded id into its full resource name so the exception says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
