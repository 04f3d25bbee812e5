/*
 * Binds a parent view group that the challenge-button layout is inflated into, and holds its
 * reward ImageView and label TextView. inflate adds the layout's views directly to the given
 * parent and then binds that parent, so getRoot returns the caller's own group rather than a new
 * view. bind can also be called on an existing group that already contains both children.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_challenge_floating_button layout.
 */
public final class TdsViewChallengeFloatingButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView tdsIvChallengeReward;

  @NonNull
  public final TextView tdsTvChallengeLabel;

  private TdsViewChallengeFloatingButtonBinding(@NonNull View rootView, @NonNull ImageView tdsIvChallengeReward, @NonNull TextView tdsTvChallengeLabel) {
    this.rootView = rootView;
    this.tdsIvChallengeReward = tdsIvChallengeReward;
    this.tdsTvChallengeLabel = tdsTvChallengeLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewChallengeFloatingButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks the @NonNull contract at runtime, so a null parent fails with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the inflated contents to parent; the return value is not kept because bind searches
    // parent afterwards.
    inflater.inflate(R.layout.tds_view_challenge_floating_button, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewChallengeFloatingButtonBinding bind(@NonNull View rootView) {
    int id;
    // The image is looked up before the label, so when both are absent the reward image's id is
    // the one reported.
    missingId: {
      id = R.id.tds_iv_challenge_reward;
      ImageView tdsIvChallengeReward = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvChallengeReward == null) {
        break missingId;
      }

      id = R.id.tds_tv_challenge_label;
      TextView tdsTvChallengeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvChallengeLabel == null) {
        break missingId;
      }

      // rootView is stored without a cast, so the binding accepts whatever group the caller
      // passed.
      return new TdsViewChallengeFloatingButtonBinding(rootView, tdsIvChallengeReward, tdsTvChallengeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
