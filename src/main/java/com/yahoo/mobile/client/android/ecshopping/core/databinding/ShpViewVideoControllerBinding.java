/*
 * Binds a video control layout whose ConstraintLayout root holds the exoPlay and exoPause buttons,
 * the mute and unmute buttons, the fullscreen and fullscreen exit buttons, two barriers and a
 * progress placeholder. inflate creates the layout, optionally adds it to a parent, and hands the
 * new root to bind. bind finds each child by id and throws a NullPointerException naming the first
 * one absent. The root is exposed twice, through getRoot and as playbackController, so both refer
 * to one view object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Every field is non-null once constructed; playbackController is the same ConstraintLayout as
 * rootView rather than a separate child.
 */
public final class ShpViewVideoControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier controlButtonsBarrierTop;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final View exoProgressPlaceholder;

  @NonNull
  public final ImageButton fullscreenButton;

  @NonNull
  public final Barrier fullscreenButtonBarrierLeft;

  @NonNull
  public final ImageButton fullscreenExitButton;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final ConstraintLayout playbackController;

  @NonNull
  public final ImageButton unmuteButton;

  private ShpViewVideoControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier controlButtonsBarrierTop, @NonNull ImageButton exoPause,
      @NonNull ImageButton exoPlay, @NonNull View exoProgressPlaceholder,
      @NonNull ImageButton fullscreenButton, @NonNull Barrier fullscreenButtonBarrierLeft,
      @NonNull ImageButton fullscreenExitButton, @NonNull ImageButton muteButton,
      @NonNull ConstraintLayout playbackController, @NonNull ImageButton unmuteButton) {
    this.rootView = rootView;
    this.controlButtonsBarrierTop = controlButtonsBarrierTop;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoProgressPlaceholder = exoProgressPlaceholder;
    this.fullscreenButton = fullscreenButton;
    this.fullscreenButtonBarrierLeft = fullscreenButtonBarrierLeft;
    this.fullscreenExitButton = fullscreenExitButton;
    this.muteButton = muteButton;
    this.playbackController = playbackController;
    this.unmuteButton = unmuteButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpViewVideoControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpViewVideoControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that parent can still supply layout params for the
    // root's XML attributes, while adding happens separately below. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.shp_view_video_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpViewVideoControllerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first missing view; id keeps that view's resource
    // id for the message after the block.
    missingId: {
      id = R.id.control_buttons_barrier_top;
      Barrier controlButtonsBarrierTop = ViewBindings.findChildViewById(rootView, id);
      if (controlButtonsBarrierTop == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageButton exoPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageButton exoPlay = ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      // This id comes from the monocle video plugin's R class rather than this module's, so the
      // layout must give the placeholder that resource id.
      id = com.yahoo.mobile.client.android.monocle.plugin.video.R.id.exo_progress_placeholder;
      View exoProgressPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (exoProgressPlaceholder == null) {
        break missingId;
      }

      id = R.id.fullscreen_button;
      ImageButton fullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenButton == null) {
        break missingId;
      }

      id = R.id.fullscreen_button_barrier_left;
      Barrier fullscreenButtonBarrierLeft = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenButtonBarrierLeft == null) {
        break missingId;
      }

      id = R.id.fullscreen_exit_button;
      ImageButton fullscreenExitButton = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenExitButton == null) {
        break missingId;
      }

      id = R.id.mute_button;
      ImageButton muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      // There is no lookup for playbackController because it is the root itself, cast to
      // ConstraintLayout. A root of another type throws ClassCastException here, before
      // unmute_button is checked.
      ConstraintLayout playbackController = (ConstraintLayout) rootView;

      id = R.id.unmute_button;
      ImageButton unmuteButton = ViewBindings.findChildViewById(rootView, id);
      if (unmuteButton == null) {
        break missingId;
      }

      return new ShpViewVideoControllerBinding((ConstraintLayout) rootView,
          controlButtonsBarrierTop, exoPause, exoPlay, exoProgressPlaceholder, fullscreenButton,
          fullscreenButtonBarrierLeft, fullscreenExitButton, muteButton, playbackController,
          unmuteButton);
    }
    // getResourceName turns the saved id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
