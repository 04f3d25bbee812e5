/*
 * Holds the six views of a promotion card (a ribbon label, title, content, duration text, a tag
 * row and an action text), all inflated directly into a caller's parent. The parent becomes the
 * binding's root. bind checks the ids ribbon, title, content, duration, tags and action in that
 * order, stopping at the first one not found.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.AngledLabelView;

/**
 * View binding of the merge layout R.layout.ecsuper_view_promotion_card, inflated into its parent.
 */
public final class EcsuperViewPromotionCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AngledLabelView ribbon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView duration;

  /**
   * A LinearLayout container; the binding only finds the container itself and binds none of its
   * children.
   */
  @NonNull
  public final LinearLayout tags;

  @NonNull
  public final TextView action;

  private EcsuperViewPromotionCardBinding(@NonNull View rootView,
      @NonNull AngledLabelView ribbon,
      @NonNull TextView title,
      @NonNull TextView content,
      @NonNull TextView duration,
      @NonNull LinearLayout tags,
      @NonNull TextView action) {
    this.rootView = rootView;
    this.ribbon = ribbon;
    this.title = title;
    this.content = content;
    this.duration = duration;
    this.tags = tags;
    this.action = action;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperViewPromotionCardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater attaches the layout to parent itself, so the call's return value is not needed
    // and bind is given parent directly.
    inflater.inflate(R.layout.ecsuper_view_promotion_card, parent);
    return bind(parent);
  }

  @NonNull
  public static EcsuperViewPromotionCardBinding bind(@NonNull View rootView) {
    int id;
    // For example, if ribbon through duration are found but tags is missing, id holds R.id.tags
    // when the block is left and the exception ends with its name in package:id/name form.
    missingId: {
      id = R.id.ribbon;
      AngledLabelView ribbon = ViewBindings.findChildViewById(rootView, id);
      if (ribbon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.tags;
      LinearLayout tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // No cast is applied, so the root can be any view group that contains all six children.
      return new EcsuperViewPromotionCardBinding(rootView, ribbon, title, content, duration, tags, action);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
