/*
 * Renders subtitles only while system captioning is on or an override is set, taking style and
 * text size from the system caption settings. Every constructor ends in setupCaptioning, which
 * registers a listener that pushes later setting changes into the layout and copies the current
 * style and size if captions are already enabled. Attaching to a window resumes the captioning
 * support, and detaching destroys it.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport;

/**
 * A subtitle layout which uses system values for caption styling and visibility.
 */
public class SystemSubtitleLayout extends SubtitleLayout {

  /**
   * Created in every constructor, so it is non-null by the time dispatchDraw or the attach
   * callbacks run.
   */
  private SystemCaptioningSupport captioningSupport;

  /**
   * Lets captions draw even while the system setting is off; it starts as false.
   */
  private boolean captionsEnabledOverride;

  public SystemSubtitleLayout(Context context) {
    this(context, null);
  }

  public SystemSubtitleLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SystemSubtitleLayout(Context context, @Nullable AttributeSet set, int defStyleAttr) {
    super(context, set, defStyleAttr);
    setupCaptioning(context);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public SystemSubtitleLayout(Context context, @Nullable AttributeSet set, int defStyleAttr,
                              int defStyleRes) {
    super(context, set, defStyleAttr, defStyleRes);
    setupCaptioning(context);
  }

  private void setupCaptioning(Context context) {
    captioningSupport = new SystemCaptioningSupport(context,
        new SystemCaptioningSupport.Listener.Base() {
          @Override
          public void onEnabledChanged(boolean enabled) {
            // Redraws so that dispatchDraw checks the enabled state again and shows or hides the
            // captions.
            invalidate();
          }

          @Override
          public void onFontScaleChanged(float scale) {
            // scale default index value relative to the default fraction value used in Exoplayer.
            setFractionalTextSize(scale * 0.0533F);
          }

          @Override
          public void onUserStyleChanged(CaptionStyleCompat userStyle) {
            setStyle(userStyle);
          }
        });
    // If captioning is off at construction, the base style stays until the listener reports a
    // change.
    if (captioningSupport.isEnabled()) {
      setStyle(captioningSupport.getUserStyle());
      // For a system font scale of 1.5, the fraction is 1.5 × 0.0533 ≈ 0.080.
      setFractionalTextSize(
          captioningSupport.getFontScale() * 0.0533F);
    }
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    // Skipping super.dispatchDraw leaves the layout blank without touching its cues.
    if (!captioningSupport.isEnabled() && !captionsEnabledOverride) {
      return;
    }
    super.dispatchDraw(canvas);
  }

  public void setCaptionsEnabledOverride(boolean captionsEnabledOverride) {
    this.captionsEnabledOverride = captionsEnabledOverride;
    invalidate();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    captioningSupport.onResume();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    captioningSupport.destroy();
  }
}
