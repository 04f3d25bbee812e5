/*
 * Holds four nested bindings, one for each inner avatar view and each of a distinct class, under a
 * parent group that the group-avatar layout is inflated into. inflate adds the layout's contents
 * to the parent and binds the parent, and bind then finds each inner view by id and passes it to
 * the bind method of its own binding class. The result is created only when all four inner views
 * are present; otherwise a NullPointerException names the first absent id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_group_avatar layout.
 */
public final class TdsViewGroupAvatarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Each field is a nested binding over one inner view, and that view's own children are reached
   * through it.
   */
  @NonNull
  public final TdsViewGroupAvatarInner1Binding tdsViewGroupAvatarInner1;

  @NonNull
  public final TdsViewGroupAvatarInner2Binding tdsViewGroupAvatarInner2;

  @NonNull
  public final TdsViewGroupAvatarInner3Binding tdsViewGroupAvatarInner3;

  @NonNull
  public final TdsViewGroupAvatarInner4Binding tdsViewGroupAvatarInner4;

  /**
   * Private, so bind is the only way to create an instance, and it always supplies four non-null
   * nested bindings.
   */
  private TdsViewGroupAvatarBinding(@NonNull View rootView,
      @NonNull TdsViewGroupAvatarInner1Binding tdsViewGroupAvatarInner1,
      @NonNull TdsViewGroupAvatarInner2Binding tdsViewGroupAvatarInner2,
      @NonNull TdsViewGroupAvatarInner3Binding tdsViewGroupAvatarInner3,
      @NonNull TdsViewGroupAvatarInner4Binding tdsViewGroupAvatarInner4) {
    this.rootView = rootView;
    this.tdsViewGroupAvatarInner1 = tdsViewGroupAvatarInner1;
    this.tdsViewGroupAvatarInner2 = tdsViewGroupAvatarInner2;
    this.tdsViewGroupAvatarInner3 = tdsViewGroupAvatarInner3;
    this.tdsViewGroupAvatarInner4 = tdsViewGroupAvatarInner4;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewGroupAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Runtime guard for the @NonNull parent, so a null argument fails here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the layout's views to parent, and bind then searches under parent, so the returned
    // binding's root is parent itself.
    inflater.inflate(R.layout.tds_view_group_avatar, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewGroupAvatarBinding bind(@NonNull View rootView) {
    int id;
    // Lookup and nested bind alternate, so inner1 is found and bound before inner2 is searched. If
    // tds_view_group_avatar_inner3 is absent, inner1 and inner2 are bound, the third lookup breaks
    // out, inner4 is never searched, and the message names inner3.
    missingId: {
      id = R.id.tds_view_group_avatar_inner1;
      View tdsViewGroupAvatarInner1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewGroupAvatarInner1 == null) {
        break missingId;
      }
      // The inner view becomes the root of its nested binding, built by that binding class's own
      // bind from this view.
      TdsViewGroupAvatarInner1Binding binding_tdsViewGroupAvatarInner1 = TdsViewGroupAvatarInner1Binding.bind(tdsViewGroupAvatarInner1);

      id = R.id.tds_view_group_avatar_inner2;
      View tdsViewGroupAvatarInner2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewGroupAvatarInner2 == null) {
        break missingId;
      }
      TdsViewGroupAvatarInner2Binding binding_tdsViewGroupAvatarInner2 = TdsViewGroupAvatarInner2Binding.bind(tdsViewGroupAvatarInner2);

      id = R.id.tds_view_group_avatar_inner3;
      View tdsViewGroupAvatarInner3 = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewGroupAvatarInner3 == null) {
        break missingId;
      }
      TdsViewGroupAvatarInner3Binding binding_tdsViewGroupAvatarInner3 = TdsViewGroupAvatarInner3Binding.bind(tdsViewGroupAvatarInner3);

      id = R.id.tds_view_group_avatar_inner4;
      View tdsViewGroupAvatarInner4 = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewGroupAvatarInner4 == null) {
        break missingId;
      }
      TdsViewGroupAvatarInner4Binding binding_tdsViewGroupAvatarInner4 = TdsViewGroupAvatarInner4Binding.bind(tdsViewGroupAvatarInner4);

      // rootView stays an uncast View, so any parent type works as the root.
      return new TdsViewGroupAvatarBinding(rootView, binding_tdsViewGroupAvatarInner1,
          binding_tdsViewGroupAvatarInner2, binding_tdsViewGroupAvatarInner3,
          binding_tdsViewGroupAvatarInner4);
    }
    // At this point id holds the inner id whose lookup came back null, and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
