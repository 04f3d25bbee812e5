/*
 * Wraps the views of the sto_countdown_timer_layout layout. inflate creates the layout and hands
 * its root to bind. bind finds the hour, minute, second and millisecond TextViews under that root
 * and keeps them with the root in one immutable holder, whose public fields callers then use to
 * write the countdown digits.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

/**
 * Binding for sto_countdown_timer_layout. Every field is non-null once bind returns; otherwise bind throws.
 */
public final class StoCountdownTimerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countdownTimerHour;

  @NonNull
  public final TextView countdownTimerMillisecond;

  @NonNull
  public final TextView countdownTimerMinute;

  @NonNull
  public final TextView countdownTimerSecond;

  private StoCountdownTimerLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView countdownTimerHour, @NonNull TextView countdownTimerMillisecond, @NonNull TextView countdownTimerMinute, @NonNull TextView countdownTimerSecond) {
    this.rootView = rootView;
    this.countdownTimerHour = countdownTimerHour;
    this.countdownTimerMillisecond = countdownTimerMillisecond;
    this.countdownTimerMinute = countdownTimerMinute;
    this.countdownTimerSecond = countdownTimerSecond;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoCountdownTimerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoCountdownTimerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params that fit that parent. With
    // attach false, inflate returns the layout's own root instead of parent, which is the view
    // bind needs; addView below attaches it when asked.
    View root = inflater.inflate(R.layout.sto_countdown_timer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoCountdownTimerLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first missing view in
    // the order hour, millisecond, minute, second.
    int id;
    missingId: {
      id = R.id.countdown_timer_hour;
      // findChildViewById searches only the views below rootView, never rootView itself. The
      // result type comes from the assignment, so a view with this id that is not a TextView fails
      // with a ClassCastException.
      TextView countdownTimerHour = ViewBindings.findChildViewById(rootView, id);
      if (countdownTimerHour == null) {
        break missingId;
      }

      id = R.id.countdown_timer_millisecond;
      TextView countdownTimerMillisecond = ViewBindings.findChildViewById(rootView, id);
      if (countdownTimerMillisecond == null) {
        break missingId;
      }

      id = R.id.countdown_timer_minute;
      TextView countdownTimerMinute = ViewBindings.findChildViewById(rootView, id);
      if (countdownTimerMinute == null) {
        break missingId;
      }

      id = R.id.countdown_timer_second;
      TextView countdownTimerSecond = ViewBindings.findChildViewById(rootView, id);
      if (countdownTimerSecond == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw a ClassCastException.
      return new StoCountdownTimerLayoutBinding((LinearLayout) rootView, countdownTimerHour, countdownTimerMillisecond, countdownTimerMinute, countdownTimerSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
