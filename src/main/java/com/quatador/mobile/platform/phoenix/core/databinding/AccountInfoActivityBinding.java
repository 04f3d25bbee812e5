/*
 * Holds typed references to the views of the account_info_activity layout, so screen code can
 * reach them without its own id lookups. The three-argument inflate builds the view tree and hands
 * its root to bind. The one-argument inflate delegates to it with no parent. bind finds all nine
 * required children by id, in a fixed order, before calling the private constructor, and throws if
 * any is absent, so a binding never holds a null view.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

public final class AccountInfoActivityBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the inflated root to that class; getRoot returns this
   * same instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountChangeAvatarIndicator;

  @NonNull
  public final ProgressBar accountChangeAvatarProgress;

  @NonNull
  public final ImageView accountImgAvatar;

  @NonNull
  public final RelativeLayout accountInfoAvatarFragmentContainer;

  @NonNull
  public final TextView accountInfoEmail;

  @NonNull
  public final RecyclerView accountInfoItemsList;

  @NonNull
  public final TextView accountInfoName;

  @NonNull
  public final Toolbar phoenixToolbar;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which has already resolved every argument; the
   * fields are final and never reassigned.
   */
  private AccountInfoActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView accountChangeAvatarIndicator,
      @NonNull ProgressBar accountChangeAvatarProgress, @NonNull ImageView accountImgAvatar,
      @NonNull RelativeLayout accountInfoAvatarFragmentContainer,
      @NonNull TextView accountInfoEmail, @NonNull RecyclerView accountInfoItemsList,
      @NonNull TextView accountInfoName, @NonNull Toolbar phoenixToolbar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.accountChangeAvatarIndicator = accountChangeAvatarIndicator;
    this.accountChangeAvatarProgress = accountChangeAvatarProgress;
    this.accountImgAvatar = accountImgAvatar;
    this.accountInfoAvatarFragmentContainer = accountInfoAvatarFragmentContainer;
    this.accountInfoEmail = accountInfoEmail;
    this.accountInfoItemsList = accountInfoItemsList;
    this.accountInfoName = accountInfoName;
    this.phoenixToolbar = phoenixToolbar;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is not attached; the
    // caller adds it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false lets the inflater build layout params suited to
    // that parent while leaving the view detached; addView below does any attaching.
    View root = inflater.inflate(R.layout.account_info_activity, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountInfoActivityBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id so the error can name it.
    int id;
    // The lookups run in this order and id is set before each one, so when several ids are missing
    // the message names the first. For example, if both account_img_avatar and title are absent,
    // the break leaves id at account_img_avatar.
    missingId: {
      id = R.id.account_change_avatar_indicator;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null if rootView is not a ViewGroup. The type is inferred from the variable, so a view of
      // another class under this id throws ClassCastException here instead of reaching the break.
      ImageView accountChangeAvatarIndicator = ViewBindings.findChildViewById(rootView, id);
      if (accountChangeAvatarIndicator == null) {
        break missingId;
      }

      id = R.id.account_change_avatar_progress;
      ProgressBar accountChangeAvatarProgress = ViewBindings.findChildViewById(rootView, id);
      if (accountChangeAvatarProgress == null) {
        break missingId;
      }

      id = R.id.account_img_avatar;
      ImageView accountImgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (accountImgAvatar == null) {
        break missingId;
      }

      id = R.id.account_info_avatar_fragment_container;
      RelativeLayout accountInfoAvatarFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoAvatarFragmentContainer == null) {
        break missingId;
      }

      id = R.id.account_info_email;
      TextView accountInfoEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoEmail == null) {
        break missingId;
      }

      id = R.id.account_info_items_list;
      RecyclerView accountInfoItemsList = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoItemsList == null) {
        break missingId;
      }

      id = R.id.account_info_name;
      TextView accountInfoName = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoName == null) {
        break missingId;
      }

      id = R.id.phoenix_toolbar;
      Toolbar phoenixToolbar = ViewBindings.findChildViewById(rootView, id);
      if (phoenixToolbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new AccountInfoActivityBinding((LinearLayout) rootView, accountChangeAvatarIndicator,
          accountChangeAvatarProgress, accountImgAvatar, accountInfoAvatarFragmentContainer,
          accountInfoEmail, accountInfoItemsList, accountInfoName, phoenixToolbar, title);
    }
    // Converts the failing int id back to its full resource name, of the form package:id/entry, so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
