/*
 * Gives typed access to an inflated ConstraintLayout layout holding a back ImageView, a done
 * TextView and an EditText. inflate always passes the new tree to bind, which requires all three
 * children and throws with the first missing id's name instead of returning a partial instance.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_c2c_profile_add_friend_message layout.
 */
public final class TdsFragmentC2cProfileAddFriendMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsBack;

  @NonNull
  public final TextView tdsDone;

  @NonNull
  public final EditText tdsIdEdit;

  private TdsFragmentC2cProfileAddFriendMessageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsBack, @NonNull TextView tdsDone, @NonNull EditText tdsIdEdit) {
    this.rootView = rootView;
    this.tdsBack = tdsBack;
    this.tdsDone = tdsDone;
    this.tdsIdEdit = tdsIdEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cProfileAddFriendMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cProfileAddFriendMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so parent only supplies LayoutParams; attaching is done by
    // addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_profile_add_friend_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cProfileAddFriendMessageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run back, done, edit, with id set first each time; if only tds_done is missing, the
    // message names tds_done and tds_id_edit is never searched for.
    missingId: {
      id = R.id.tds_back;
      ImageView tdsBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsBack == null) {
        break missingId;
      }

      id = R.id.tds_done;
      TextView tdsDone = ViewBindings.findChildViewById(rootView, id);
      if (tdsDone == null) {
        break missingId;
      }

      id = R.id.tds_id_edit;
      EditText tdsIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsIdEdit == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new TdsFragmentC2cProfileAddFriendMessageBinding((ConstraintLayout) rootView, tdsBack, tdsDone, tdsIdEdit);
    }
    // getResourceName turns the numeric id held after the break into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
