/*
 * Binds the splash screen layout: a ConstraintLayout root with a background image, two logo views
 * and a FrameLayout for welcome content. inflate builds the tree from sto_activity_splash and
 * passes it to bind. The root is exposed twice, through getRoot and as splashBackground, while the
 * four children are found by id in order. A missing child ends bind with an exception that names
 * it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView; the binding exposes the root under a second name.
   */
  @NonNull
  public final ConstraintLayout splashBackground;

  @NonNull
  public final ImageView splashBackgroundImage;

  @NonNull
  public final ImageView splashLogoY;

  @NonNull
  public final ECSuperImageView splashThemeLogo;

  @NonNull
  public final FrameLayout welcomeContent;

  private StoActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout splashBackground, @NonNull ImageView splashBackgroundImage,
      @NonNull ImageView splashLogoY, @NonNull ECSuperImageView splashThemeLogo,
      @NonNull FrameLayout welcomeContent) {
    this.rootView = rootView;
    this.splashBackground = splashBackground;
    this.splashBackgroundImage = splashBackgroundImage;
    this.splashLogoY = splashLogoY;
    this.splashThemeLogo = splashThemeLogo;
    this.welcomeContent = welcomeContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are taken from parent without attaching; the following addView attaches only
    // when asked.
    View root = inflater.inflate(R.layout.sto_activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivitySplashBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The root doubles as splashBackground, so it is taken by cast instead of lookup and can
      // never be reported missing. A root that is not a ConstraintLayout throws ClassCastException
      // here, before any child is checked.
      ConstraintLayout splashBackground = (ConstraintLayout) rootView;

      // Checks run in this order, so if both the background image and welcome content are missing,
      // splash_background_image is the one reported.
      id = R.id.splash_background_image;
      ImageView splashBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (splashBackgroundImage == null) {
        break missingId;
      }

      id = R.id.splash_logo_y;
      ImageView splashLogoY = ViewBindings.findChildViewById(rootView, id);
      if (splashLogoY == null) {
        break missingId;
      }

      id = R.id.splash_theme_logo;
      ECSuperImageView splashThemeLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashThemeLogo == null) {
        break missingId;
      }

      id = R.id.welcome_content;
      FrameLayout welcomeContent = ViewBindings.findChildViewById(rootView, id);
      if (welcomeContent == null) {
        break missingId;
      }

      // rootView and splashBackground are passed as the same object, so both fields point at one
      // view.
      return new StoActivitySplashBinding((ConstraintLayout) rootView, splashBackground,
          splashBackgroundImage, splashLogoY, splashThemeLogo, welcomeContent);
    }
    // Only a break reaches this line, leaving id set to the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
