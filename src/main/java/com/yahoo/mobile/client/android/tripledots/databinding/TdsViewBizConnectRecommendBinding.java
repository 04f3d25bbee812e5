/*
 * Binds the biz connect recommend card: a ConstraintLayout root with an add-friend MaterialButton,
 * an avatar image, a title and a summary text. Both inflate overloads lead to bind, which looks up
 * the four children by id, button first and title last. It either builds the full binding or
 * throws a NullPointerException that names the missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_biz_connect_recommend layout.
 */
public final class TdsViewBizConnectRecommendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnAddFriend;

  @NonNull
  public final ImageView tdsIvAvatar;

  @NonNull
  public final TextView tdsTvSummary;

  @NonNull
  public final TextView tdsTvTitle;

  private TdsViewBizConnectRecommendBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnAddFriend, @NonNull ImageView tdsIvAvatar, @NonNull TextView tdsTvSummary, @NonNull TextView tdsTvTitle) {
    this.rootView = rootView;
    this.tdsBtnAddFriend = tdsBtnAddFriend;
    this.tdsIvAvatar = tdsIvAvatar;
    this.tdsTvSummary = tdsTvSummary;
    this.tdsTvTitle = tdsTvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewBizConnectRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewBizConnectRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the card root itself. parent is used for layout params and
    // receives the view through addView only when attachToParent is true, which then requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.tds_view_biz_connect_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewBizConnectRecommendBinding bind(@NonNull View rootView) {
    int id;
    // Ids such as tds_iv_avatar also appear in other layouts. findChildViewById searches only
    // under the given rootView, so the same id in another inflated layout does not interfere.
    missingId: {
      id = R.id.tds_btn_add_friend;
      MaterialButton tdsBtnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnAddFriend == null) {
        break missingId;
      }

      id = R.id.tds_iv_avatar;
      ImageView tdsIvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvAvatar == null) {
        break missingId;
      }

      id = R.id.tds_tv_summary;
      TextView tdsTvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvSummary == null) {
        break missingId;
      }

      id = R.id.tds_tv_title;
      TextView tdsTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new TdsViewBizConnectRecommendBinding((ConstraintLayout) rootView, tdsBtnAddFriend, tdsIvAvatar, tdsTvSummary, tdsTvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
