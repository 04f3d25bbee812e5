/*
 * Binds the easy-pay payment layout to typed fields, so callers can reach its label, tag, icon and
 * name without repeated lookups. Unlike the other bindings here, inflate always adds the layout
 * straight into the given parent and then binds the parent itself. The parent therefore becomes
 * the root, and the four children are searched beneath it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucItemPaymentEasyPayViewBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate, or whatever view was passed to bind. It is never looked up
   * by id.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView easyPayLabel;

  @NonNull
  public final Tag easyPayTag;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private AucItemPaymentEasyPayViewBinding(@NonNull View rootView, @NonNull TextView easyPayLabel,
      @NonNull Tag easyPayTag, @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.easyPayLabel = easyPayLabel;
    this.easyPayTag = easyPayTag;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPaymentEasyPayViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds that child's id.
    int id;
    missingId: {
      id = R.id.easy_pay_label;
      TextView easyPayLabel = ViewBindings.findChildViewById(rootView, id);
      if (easyPayLabel == null) {
        break missingId;
      }

      id = R.id.easy_pay_tag;
      Tag easyPayTag = ViewBindings.findChildViewById(rootView, id);
      if (easyPayTag == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new AucItemPaymentEasyPayViewBinding((View) rootView, easyPayLabel, easyPayTag, icon,
          name);
    }
    // Turns the numeric id into a readable name for the message. For example, a missing icon gives
    // a message ending in the package name followed by :id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AucItemPaymentEasyPayViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout goes directly into it. A null parent fails here,
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, which is why bind then runs on
    // parent rather than on a returned view.
    inflater.inflate(R.layout.auc_item_payment_easy_pay_view, parent);
    return bind(parent);
  }
}
