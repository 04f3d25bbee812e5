/*
 * Binds the views of the sto_rating_badge layout to typed fields: a background image, a badge
 * image and five texts including a header, a level and an OK button. Unlike the other bindings,
 * its only inflate method requires a parent and inflates the layout straight into it. It then
 * calls bind on that parent, so the parent itself becomes the binding's root. bind finds the seven
 * children in a fixed order and builds the binding only if all are found. Otherwise it throws
 * naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

import java.util.Objects;

public final class StoRatingBadgeBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever the caller passed. From inflate it is the
   * caller's parent, not a view created by the inflater.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView badgeBackgroundImage;

  @NonNull
  public final TextView badgeCheckRating;

  @NonNull
  public final TextView badgeHeader;

  @NonNull
  public final ECSuperImageView badgeImage;

  @NonNull
  public final TextView badgeLevel;

  @NonNull
  public final TextView badgeOkButton;

  @NonNull
  public final TextView badgeText;

  private StoRatingBadgeBinding(@NonNull View rootView,
      @NonNull ImageView badgeBackgroundImage, @NonNull TextView badgeCheckRating,
      @NonNull TextView badgeHeader, @NonNull ECSuperImageView badgeImage,
      @NonNull TextView badgeLevel, @NonNull TextView badgeOkButton,
      @NonNull TextView badgeText) {
    this.rootView = rootView;
    this.badgeBackgroundImage = badgeBackgroundImage;
    this.badgeCheckRating = badgeCheckRating;
    this.badgeHeader = badgeHeader;
    this.badgeImage = badgeImage;
    this.badgeLevel = badgeLevel;
    this.badgeOkButton = badgeOkButton;
    this.badgeText = badgeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoRatingBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is "parent", before any inflation,
    // because the layout has to be attached to a container.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent and no flag, LayoutInflater attaches the inflated content to the
    // parent and returns the parent. That is why the return value is ignored and bind receives the
    // parent.
    inflater.inflate(R.layout.sto_rating_badge, parent);
    // The lookups search the whole parent, so views it held before this call are searched as well.
    return bind(parent);
  }

  @NonNull
  public static StoRatingBadgeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Any View is accepted and there is no cast, so a root of any type works as long as all seven
    // IDs are found beneath it. Example: with badge_level missing, four lookups succeed and the
    // error names badge_level.
    missingId: {
      id = R.id.badge_background_image;
      ImageView badgeBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeBackgroundImage == null) {
        break missingId;
      }

      id = R.id.badge_check_rating;
      TextView badgeCheckRating = ViewBindings.findChildViewById(rootView, id);
      if (badgeCheckRating == null) {
        break missingId;
      }

      id = R.id.badge_header;
      TextView badgeHeader = ViewBindings.findChildViewById(rootView, id);
      if (badgeHeader == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ECSuperImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.badge_level;
      TextView badgeLevel = ViewBindings.findChildViewById(rootView, id);
      if (badgeLevel == null) {
        break missingId;
      }

      id = R.id.badge_ok_button;
      TextView badgeOkButton = ViewBindings.findChildViewById(rootView, id);
      if (badgeOkButton == null) {
        break missingId;
      }

      id = R.id.badge_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      return new StoRatingBadgeBinding(rootView, badgeBackgroundImage, badgeCheckRating,
          badgeHeader, badgeImage, badgeLevel, badgeOkButton, badgeText);
    }
    // Reports the full resource name of the ID that was not found. As in the other bindings, the
    // error is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
